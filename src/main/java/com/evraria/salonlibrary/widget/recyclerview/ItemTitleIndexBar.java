/*
 * Vertical side index bar: draws a column of index labels in equal-height cells and, while
 * touched, maps the touch Y to a label, shows it in an optional TextView and scrolls an attached
 * LinearLayoutManager to the first title with that index. The labels are either the fixed A to Z
 * plus # set or, with real indexing on, built from the titles' indexing strings in first-seen
 * order, with blank ones filed under #. mIndexDatas is the shared state: onMeasure sizes the bar
 * from it, onSizeChanged divides the height by its size into mGapHeight, and onDraw and
 * onTouchEvent both depend on that cell height. Turn real indexing on before calling setTitles,
 * since setIsNeedRealIndex(true) replaces the label list.
 */
package com.evraria.salonlibrary.widget.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evraria.salonlibrary.R;
import com.evraria.salonlibrary.util.Collection2Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ItemTitleIndexBar extends View {

    public static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * Labels shown in the bar: a fixed-size list over INDEX_STRING in fixed mode, or a growing
     * ArrayList in real mode.
     */
    private List<String> mIndexDatas;
    private ArrayList<ItemTitleIndexIntf> mTitles;
    private int mWidth;
    private int mHeight;
    /**
     * Height of one label cell, set in onSizeChanged; it stays 0 until a size has been seen while
     * at least one label exists.
     */
    private int mGapHeight;
    private Paint mPaint;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    private int mPressedBackground;
    private int mColorTitleFont = Color.parseColor("#333333");
    /**
     * When true, labels come from the titles instead of INDEX_STRING.
     */
    private boolean isNeedRealIndex;

    public interface OnIndexBarPressedListener {
        void onIndexPressed(int pos, String text);

        void onMotionEventEnd();
    }

    private OnIndexBarPressedListener onIndexBarPressedListener;

    public ItemTitleIndexBar(Context context) {
        this(context, null);
    }

    public ItemTitleIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemTitleIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTitles = new ArrayList<>();
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        // Defaults to 16sp, overridden by indexBarTextSize when that attribute is set.
        int indexBarTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mPressedBackground = Color.parseColor("#FFDFDFDF");
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemTitleIndexBar, defStyleAttr, 0);
        indexBarTextSize = a.getDimensionPixelSize(R.styleable.ItemTitleIndexBar_indexBarTextSize, indexBarTextSize);
        mPressedBackground = a.getColor(R.styleable.ItemTitleIndexBar_indexBarPressBackground, mPressedBackground);
        mColorTitleFont = a.getColor(R.styleable.ItemTitleIndexBar_indexBarTextColor, mColorTitleFont);
        isNeedRealIndex = a.getBoolean(R.styleable.ItemTitleIndexBar_indexBarNeedRealIndex, false);
        a.recycle();
        if (!isNeedRealIndex) {
            mIndexDatas = Arrays.asList(INDEX_STRING);
        } else {
            mIndexDatas = new ArrayList<>();
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(indexBarTextSize);
        mPaint.setColor(mColorTitleFont);

        // Default listener that drives the preview text and scrolling;
        // setOnIndexBarPressedListener replaces it, so a custom listener loses this behaviour.
        setOnIndexBarPressedListener(new OnIndexBarPressedListener() {
            @Override
            public void onIndexPressed(int pos, String text) {
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setText(text);
                    mPressedShowTextView.setVisibility(VISIBLE);
                }
                if (mLayoutManager != null) {
                    int position = getPosByIndexing(text);
                    // -1 means no title carries that label, so the list stays where it is.
                    if (position != -1) {
                        // Offset 0 puts the first matching title at the top edge.
                        mLayoutManager.scrollToPositionWithOffset(position, 0);
                    }

                }
            }

            @Override
            public void onMotionEventEnd() {
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(GONE);
                }
            }
        });
    }

    private void initSourceData() {
        // In fixed mode the labels never change.
        if (!isNeedRealIndex) return;
        if (Collection2Utils.isEmpty(mTitles)) return;

        for (ItemTitleIndexIntf titleIntf : mTitles) {
            String itemIndexing = titleIntf.getItemIndexing();
            // Null or empty indexing is filed under #; labels stay unique and keep the order in
            // which titles first use them.
            if (!TextUtils.isEmpty(itemIndexing)) {
                if (!mIndexDatas.contains(itemIndexing)) {
                    mIndexDatas.add(itemIndexing);
                }
            } else {
                if (!mIndexDatas.contains("#")) {
                    mIndexDatas.add("#");
                }
            }
        }
    }

    private void sortData() {
        Collections.sort(mIndexDatas, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (o1.equals("#")) {
                    return 1;
                } else if (o2.equals("#")) {
                    return -1;
                }
                return o1.compareTo(o2);
            }
        });

        Collections.sort(mTitles, new Comparator<ItemTitleIndexIntf>() {
            @Override
            public int compare(ItemTitleIndexIntf o1, ItemTitleIndexIntf o2) {
                if ("#".equals(o1.getItemIndexing())) {
                    return 1;
                } else if ("#".equals(o2.getItemIndexing())) {
                    return -1;
                }
                return o1.getItemIndexing().compareTo(o2.getItemIndexing());
            }
        });
    }

    /**
     * First title whose indexing equals the text, a title with no indexing standing under "#"; -1
     * when none matches or input is empty.
     */
    private int getPosByIndexing(String indexing) {
        if (Collection2Utils.isEmpty(mTitles)) return -1;
        if (TextUtils.isEmpty(indexing)) return -1;

        int arrIndex = 0;
        for (ItemTitleIndexIntf titleIntf : mTitles) {
            if (indexing.equals(titleIntf.getItemIndexing()) || "#".equals(indexing) && TextUtils.isEmpty(titleIntf.getItemIndexing())) {
                return arrIndex;
            }
            arrIndex++;
        }
        return -1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // With no labels it returns before storing the size, which keeps the division below from
        // dividing by zero.
        if (Collection2Utils.isEmpty(mIndexDatas)) return;

        mWidth = w;
        mHeight = h;
        // Example: height 540, padding 0 and 27 labels give 20 px cells; integer division leaves
        // any remainder unused at the bottom.
        mGapHeight = (mHeight - getPaddingTop() - getPaddingBottom()) / mIndexDatas.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        Rect textBounds = new Rect();
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < mIndexDatas.size(); i++) {
            String text = mIndexDatas.get(i);
            mPaint.getTextBounds(text, 0, text.length(), textBounds);
            //获得最大的宽度
            maxWidth = Math.max(textBounds.width(), maxWidth);
            //获得最大的高度
            maxHeight = Math.max(textBounds.height(), maxHeight);
        }

        // Natural height is the tallest label's bounds times the label count.
        int contentHeight = maxHeight * mIndexDatas.size();

        int computeWidth;
        int computeHeight;
        // AT_MOST caps the widest label's width at the offered size, and UNSPECIFIED uses it
        // unchanged.
        switch (specModeWidth) {
            case MeasureSpec.AT_MOST:
                computeWidth = Math.min(maxWidth, specWidthSize);
                break;
            case MeasureSpec.EXACTLY:
                computeWidth = specWidthSize;
                break;
            default:
                //MeasureSpec.UNSPECIFIED
                computeWidth = maxWidth;
                break;
        }

        switch (specModeHeight) {
            case MeasureSpec.AT_MOST:
                computeHeight = Math.min(contentHeight, specHeightSize);
                break;
            case MeasureSpec.EXACTLY:
                computeHeight = specHeightSize;
                break;
            default:
                computeHeight = contentHeight;
                break;
        }
        setMeasuredDimension(computeWidth, computeHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //先绘制文体字母
        Rect textBounds = new Rect();
        for (int i = 0; i < mIndexDatas.size(); i++) {
            String text = mIndexDatas.get(i);
            mPaint.getTextBounds(text, 0, text.length(), textBounds);
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            // Centres the text vertically in its cell; top is negative, so with gap 20, top -15
            // and bottom 4 the baseline is (20 - 4 + 15) / 2 = 15.5, cast to 15 px below the cell
            // top.
            int baseline = (int) ((mGapHeight - fontMetrics.bottom - fontMetrics.top) / 2);
            // Horizontal centring uses mWidth, the width stored by onSizeChanged.
            int startX = (mWidth - textBounds.width()) / 2;
            //指定好x,y使其居中
            int startY = mGapHeight * i + baseline + getPaddingTop();
            canvas.drawText(text, startX, startY, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // No break: a press also selects the label under the finger, just like a move.
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(mPressedBackground);
            case MotionEvent.ACTION_MOVE:
                float startY = event.getY() - getPaddingTop();
                // Example: top padding 5, cell 20 and touch at y 45 give (45 - 5) / 20 = 2, the
                // third label (C in fixed mode); touches above or below the bar clamp to the first
                // or last label.
                int pressedIndex = (int) (startY / mGapHeight);
                if (pressedIndex < 0) {
                    pressedIndex = 0;
                } else if (pressedIndex >= mIndexDatas.size()) {
                    pressedIndex = mIndexDatas.size() - 1;
                }
                // Skipped when there are no labels, because get would throw on an empty list.
                if (onIndexBarPressedListener != null && !mIndexDatas.isEmpty()) {
                    onIndexBarPressedListener.onIndexPressed(pressedIndex, mIndexDatas.get(pressedIndex));
                }
                break;
            // Up, cancel and any other action end the press: the background is cleared and the
            // listener is told.
            default:
                setBackgroundResource(android.R.color.transparent);
                if (onIndexBarPressedListener != null) {
                    onIndexBarPressedListener.onMotionEventEnd();
                }
                break;
        }
        // Returning true keeps the bar receiving the rest of the gesture.
        return true;
    }

    /**
     * Keeps the caller's list itself. Index entries are only added, never cleared, so repeated
     * calls accumulate. The cells are sized again for the new entries, also after a layout.
     */
    public ItemTitleIndexBar setTitles(ArrayList<ItemTitleIndexIntf> titles) {
        mTitles = titles;
        initSourceData();
        // Called directly because the view size may stay the same, in which case the framework
        // would not recompute mGapHeight for the new labels.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        // requestLayout lets onMeasure account for the new label count and widths, and invalidate
        // redraws them.
        requestLayout();
        invalidate();
        return this;
    }

    public ItemTitleIndexBar setPressedShowTextView(TextView pressedShowTextView) {
        mPressedShowTextView = pressedShowTextView;
        return this;
    }

    public ItemTitleIndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    /**
     * true swaps in a new empty list and drops any labels collected so far; false leaves the
     * current list unchanged.
     */
    public ItemTitleIndexBar setIsNeedRealIndex(boolean isNeedRealIndex) {
        this.isNeedRealIndex = isNeedRealIndex;
        if (isNeedRealIndex) {
            mIndexDatas = new ArrayList<>();
        }
        return this;
    }

    /**
     * Replaces the default listener installed by init; null stops all press callbacks.
     */
    public void setOnIndexBarPressedListener(OnIndexBarPressedListener onIndexBarPressedListener) {
        this.onIndexBarPressedListener = onIndexBarPressedListener;
    }
}

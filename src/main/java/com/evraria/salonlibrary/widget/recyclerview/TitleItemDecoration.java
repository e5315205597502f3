/*
 * Draws group titles for a RecyclerView list: position 0, and each item whose title differs from
 * the item before it, gets a band mTitleHeight pixels tall above it. getItemOffsets reserves that
 * space, and onDraw paints the band and its text into it. onDrawOver paints a fixed band at the
 * top for the first visible item, and the next group's band pushes it up. All three look up the
 * same titles list by adapter or layout position, so the list must match the adapter's items one
 * to one.
 */
package com.evraria.salonlibrary.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.evraria.salonlibrary.util.Collection2Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示RecyclerView的分组标题
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {

    private int mTitleHeight;
    private int mColorTitleBg;
    private int mColorTitleFont;
    private int mTitleFontSize;
    /**
     * Filled once from the list passed in, so later additions or removals in the caller's list are
     * not seen here.
     */
    private ArrayList<ItemTitleIndexIntf> mTitles;
    private Paint mPaint;
    private Rect  mBounds;

    public TitleItemDecoration(Context context, List<? extends ItemTitleIndexIntf> list) {
        super();
        mTitles     = new ArrayList<>();
        mColorTitleBg   =  Color.parseColor("#EFEFF4");
        mColorTitleFont =  Color.parseColor("#9b9b9b");
        if (!Collection2Utils.isEmpty(list)) {
            mTitles.addAll(list);
        }
        mPaint = new Paint();
        mBounds = new Rect();
        // The defaults are 42dp for the band height and 12sp for the text, converted to pixels
        // with the display metrics.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, context.getResources().getDisplayMetrics());
        mTitleFontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());
        mPaint.setTextSize(mTitleFontSize);
        mPaint.setAntiAlias(true);
    }

    public TitleItemDecoration setTitleHeight(int titleHeight) {
        mTitleHeight = titleHeight;
        return this;
    }

    public TitleItemDecoration setColorTitleBg(int colorTitleBg) {
        mColorTitleBg = colorTitleBg;
        return this;
    }

    public TitleItemDecoration setColorTitleFont(int colorTitleFont) {
        mColorTitleFont = colorTitleFont;
        return this;
    }

    public TitleItemDecoration setTitleFontSize(int titleFontSize) {
        mTitleFontSize = titleFontSize;
        mPaint.setTextSize(mTitleFontSize);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childPosition = parent.getChildAdapterPosition(view);
        // Items past the end of the titles list keep the default offsets, and so does a view with
        // no adapter position (-1).
        if (childPosition >= Collection2Utils.length(mTitles)) { return ; }
        if (childPosition > -1) {
            if (childPosition == 0) {
                outRect.set(0, mTitleHeight, 0, 0);
            } else {
                String preTitle = mTitles.get(childPosition).getItemTitle();
                String nexTitle = mTitles.get(childPosition - 1).getItemTitle();
                // A title band is needed when the title is non-null and differs from the previous
                // item's title, so a null title never starts a new group.
                if (preTitle != null && !preTitle.equals(nexTitle)) {
                    outRect.set(0, mTitleHeight, 0, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        }
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = params.getViewLayoutPosition();
            // The loop stops at the first child past the end of the titles list, so no later child
            // gets a band drawn.
            if (position >= Collection2Utils.length(mTitles)) { return; }
            if (position > -1) {
                if (position == 0) {
                    drawTitleArea(c, left, right, view, params, position);
                } else {
                    String preTitle = mTitles.get(position).getItemTitle();
                    String nexTitle = mTitles.get(position - 1).getItemTitle();
                    if (!(preTitle == null || preTitle.equals(nexTitle))) {
                        drawTitleArea(c, left, right, view, params, position);
                    }
                }
            }
        }
    }

    private void drawTitleArea(Canvas c, int left, int right, View view, RecyclerView.LayoutParams params, int pos) {
        mPaint.setColor(mColorTitleBg);
        // The band sits directly above the item and ends at the item's top minus its top margin,
        // which is the space getItemOffsets reserved.
        c.drawRect(left, view.getTop() - params.topMargin - mTitleHeight, right, view.getTop() - params.topMargin, mPaint);
        String title = mTitles.get(pos).getItemTitle();
        if (title == null) { return; }
        mPaint.setColor(mColorTitleFont);
        mPaint.getTextBounds(title, 0, title.length(), mBounds);
        // The baseline is raised by half the free height: with a 42px band and 12px text bounds,
        // it sits 15px above the item's top edge.
        c.drawText(title, view.getPaddingLeft(), view.getTop() - params.topMargin - (mTitleHeight - mBounds.height()) / 2, mPaint);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 左上页标的位置
        int position   = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (position < 0 || position >= Collection2Utils.length(mTitles)) { return; }
        // The first visible item's view supplies the sticky title and is used to measure the
        // push-up effect.
        View  titleView = parent.findViewHolderForLayoutPosition(position).itemView;
        String curTitle = mTitles.get(position).getItemTitle();
        boolean flag    = false;
        if (position + 1 < mTitles.size()) {
            String nexTitle = mTitles.get(position + 1).getItemTitle();
            // When the next item starts a new group and the current item's bottom is above the
            // band's lower edge, the canvas is shifted up by the difference. For example, an item
            // 100px tall with top -70 has its bottom at 30, so a 42px band moves up 12px.
            if (!(curTitle == null || curTitle.equals(nexTitle))) {
                if ((titleView.getHeight() + titleView.getTop()) < mTitleHeight) {
                    c.save();
                    flag = true;
                    c.translate(0, titleView.getHeight() + titleView.getTop() - mTitleHeight);
                }
            }
        }
        mPaint.setColor(mColorTitleBg);
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + mTitleHeight, mPaint);
        mPaint.setColor(mColorTitleFont);
        if (curTitle != null) {
            mPaint.getTextBounds(curTitle, 0, curTitle.length(), mBounds);
            // The text is centred the same way as in drawTitleArea, measured from the list's
            // padded top.
            c.drawText(curTitle, titleView.getPaddingLeft(), parent.getPaddingTop() + mTitleHeight - (mTitleHeight - mBounds.height()) / 2, mPaint);
        }
        // Restoring only when save was called keeps the canvas save and restore calls paired.
        if (flag) { c.restore(); }
    }

}

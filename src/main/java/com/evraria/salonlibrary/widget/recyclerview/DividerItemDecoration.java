/*
 * Draws per-view-type dividers between RecyclerView items and reserves the space for them, below
 * each item in VERTICAL mode or to its right otherwise. Callers register a DividerCreator per
 * adapter view type, and getDivider turns it into a cached DividerInner the first time that type
 * is needed. Both getItemOffsets and the draw methods take the divider thickness from the
 * drawable's intrinsic height. Items in the last row (vertical) or last column (horizontal) get no
 * offset, which is worked out from the layout manager and its span count. Types with no creator
 * use a zero-thickness transparent divider.
 */
package com.evraria.salonlibrary.widget.recyclerview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Shared by every instance: a transparent drawable whose intrinsic height is 0, so items using
     * it get no offset and nothing visible is drawn.
     */
    public static final DividerInner EMPTY_DIVIDER = DividerInner.getEmptyDivider();

    /**
     * Same values as LinearLayoutManager.HORIZONTAL and VERTICAL, which lets isLastRow and
     * isLastColumn compare mOrientation against those constants.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private int mOrientation;
    /**
     * Creators keyed by view type; getDivider reads them only when that type has no cached entry
     * yet.
     */
    private final SparseArray<DividerCreator> mTypeDrawableFactories=new SparseArray<>();
    /**
     * Built dividers keyed by view type, filled on first use and never cleared, so a creator
     * registered later for an already cached type is not picked up.
     */
    private final SparseArray<DividerInner> mDividerDrawables = new SparseArray<>();
    /**
     * Fill paint used only for the background strip behind inset vertical dividers.
     */
    private Paint mPaint;

    @Retention(RetentionPolicy.SOURCE)  //说明注解仅保存在源码中，对class字节码文件并不保存
    private @interface Orientation {
    }


    /**
     * Supplies the divider for one view type. create runs once per type for this decoration,
     * receiving the first adapter position of that type that getDivider is asked about, and the
     * result is reused for every later item of the type.
     */
    public abstract static class DividerCreator {
        public abstract Drawable create(RecyclerView parent, int pos);

        public int insetLeft() {
            return 0;
        }

        public int insetRight() {
            return 0;
        }

        /**
         * Painted across the full row width behind the drawable, only when an inset is positive
         * and only by drawVerticalDividers.
         */
        public int bgColor() {
            return Color.WHITE;
        }
    }

    /**
     * Fixed snapshot of a creator's drawable, insets and colour, taken once when the type is
     * cached.
     */
    private static class DividerInner {
        final Drawable drawable;
        final int insetLeft;
        final int insetRight;
        final int bgColor;

        DividerInner(Drawable drawable, int insetLeft, int insetRight, int bgColor) {
            this.drawable = drawable;
            this.insetLeft = insetLeft;
            this.insetRight = insetRight;
            this.bgColor = bgColor;
        }

        static DividerInner getEmptyDivider() {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT) {
                @Override
                public int getIntrinsicHeight() {
                    return 0;
                }
            };
            return new DividerInner(colorDrawable, 0, 0, Color.TRANSPARENT);
        }

    }

    /**
     * 构造函数
     */
    public DividerItemDecoration(@Orientation int orientation) {
        mPaint=new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        setOrientation(orientation);
    }

    /**
     * 设置方向
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Any value other than VERTICAL draws side dividers, matching the non-VERTICAL branch in
        // getItemOffsets.
        if (mOrientation == VERTICAL) {
            drawVerticalDividers(c, parent);
        } else {
            drawHorizontalDividers(c, parent);
        }
    }

    /**
     * 绘制水平分割线
     */
    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // With one attached child or none, nothing is drawn.
        if (childCount <= 1) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Can be RecyclerView.NO_POSITION (-1) for views no longer bound to the adapter;
            // getDivider then returns the empty divider.
            int pos = parent.getChildAdapterPosition(child);
            final DividerInner dividerBean = getDivider(parent, pos);
            // The strip starts just below the child's bottom margin and follows its Y translation,
            // so it moves with animated items.
            final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            // Thickness is the drawable's intrinsic height, the same value getItemOffsets
            // reserves.
            final int bottom = top + dividerBean.drawable.getIntrinsicHeight();
            // With insets, the full-width strip is filled with bgColor first and the drawable is
            // drawn narrower on top; with padding 0, width 1080 and insetLeft 48, the background
            // spans 0 to 1080 and the drawable 48 to 1080.
            if (dividerBean.insetLeft > 0 || dividerBean.insetRight > 0) {
                mPaint.setColor(dividerBean.bgColor);
                c.drawRect(left, top, right, bottom, mPaint);
                dividerBean.drawable.setBounds(left + dividerBean.insetLeft, top,
                        right - dividerBean.insetRight, bottom);
            } else {
                dividerBean.drawable.setBounds(left, top, right, bottom);
            }

            dividerBean.drawable.draw(c);
        }
    }

    /**
     * 绘制竖直分割线
     *
     * @param c
     * @param parent
     */
    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        if (childCount <= 1) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int pos = parent.getChildAdapterPosition(child);
            final DividerInner dividerBean = getDivider(parent, pos);
            // Vertical strip to the right of the child's right margin that follows its X
            // translation; its width also comes from the intrinsic height, and insets and bgColor
            // are not used here.
            final int left = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
            final int right = left + dividerBean.drawable.getIntrinsicHeight();

            dividerBean.drawable.setBounds(left, top, right, bottom);
            dividerBean.drawable.draw(c);
        }
    }

    /**
     * 计算边界
     *
     * @param outRect
     * @param view
     * @param parent
     * @param state
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int itemCount = parent.getAdapter().getItemCount();
        int pos = parent.getChildAdapterPosition(view);
        // Example for a vertical GridLayoutManager with 3 spans and 7 items: 7 % 3 = 1, so only
        // position 6 is the last row and positions 0 to 5 get a bottom offset; with 6 items the
        // remainder 0 becomes 3 and positions 3 to 5 form the last row.
        if (mOrientation == VERTICAL && isLastRow(parent, pos, spanCount, itemCount)) {
            // Don't set offset for last row
            return;
        }
        if (mOrientation == HORIZONTAL && isLastColumn(parent, pos, spanCount, itemCount)) {
            // Don't set offset for last column
            return;
        }

        // A position of -1 yields the empty divider and therefore a zero offset.
        final DividerInner dividerBean = getDivider(parent, pos);
        final int itemOffset = dividerBean.drawable.getIntrinsicHeight();
        if (mOrientation == VERTICAL) {
            // Set bottom offset
            outRect.set(0, 0, 0, itemOffset);
        } else {
            // Set right offset
            outRect.set(0, 0, itemOffset, 0);
        }
    }

    private DividerInner getDivider(RecyclerView parent, int pos) {
        // Negative positions skip the adapter lookup, which needs a valid position.
        if (pos < 0) {
            return EMPTY_DIVIDER;
        }

        int viewType = parent.getAdapter().getItemViewType(pos);
        DividerInner dividerBean;

        int index = mDividerDrawables.indexOfKey(viewType);
        if (index >= 0) {
            dividerBean = mDividerDrawables.get(viewType);
        } else {
            DividerCreator dividerCreator = mTypeDrawableFactories.get(viewType);
            if (dividerCreator != null) {
                Drawable drawable = dividerCreator.create(parent, pos);
                dividerBean = new DividerInner(drawable, dividerCreator.insetLeft(), dividerCreator.insetRight(), dividerCreator.bgColor());
                mDividerDrawables.put(viewType, dividerBean);
            } else {
                // Not cached, so a creator registered later for this type still takes effect.
                dividerBean = EMPTY_DIVIDER;
            }
        }
        return dividerBean;
    }

    /**
     * For a plain LinearLayoutManager only the final item counts, and only in HORIZONTAL mode; in
     * VERTICAL mode this branch answers true for every position, but getItemOffsets consults it
     * only in HORIZONTAL mode. For grids, vertical mode ends a column at every multiple of
     * spanCount, and horizontal mode uses the remainder rule shown in isLastRow.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof LinearLayoutManager && !(manager instanceof GridLayoutManager)) {
            if ((mOrientation == LinearLayoutManager.HORIZONTAL && pos == childCount - 1)) {
                return true;
            }
            return mOrientation != HORIZONTAL && true;
        } else {
            if (mOrientation == VERTICAL) {
                return (pos + 1) % spanCount == 0;
            } else {
                int remain = childCount % spanCount;
                if (remain == 0) {
                    remain = spanCount;
                }
                return pos >= childCount - remain;
            }
        }
    }

    /**
     * Mirror of isLastColumn with the orientations swapped: the plain linear branch answers true
     * for every position in HORIZONTAL mode, and getItemOffsets consults this method only in
     * VERTICAL mode.
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof LinearLayoutManager && !(manager instanceof GridLayoutManager)) {
            if ((mOrientation == LinearLayoutManager.VERTICAL && pos == childCount - 1)) {
                return true;
            }
            return mOrientation != VERTICAL && true;
        } else {
            if (mOrientation == VERTICAL) {
                int remain = childCount % spanCount;
                if (remain == 0) {
                    remain = spanCount;
                }
                return pos >= childCount - remain;
            } else {
                return (pos + 1) % spanCount == 0;
            }
        }
    }

    /**
     * GridLayoutManager is tested first because it extends LinearLayoutManager. The value returned
     * for linear managers is passed on, but isLastRow and isLastColumn then take their linear
     * branch and do not use it. Any other manager is cast to StaggeredGridLayoutManager.
     */
    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanCount();
        } else if (manager instanceof LinearLayoutManager) {
            if (mOrientation == VERTICAL) {
                return 1;
            } else {
                return parent.getAdapter().getItemCount();
            }
        }
        return ((StaggeredGridLayoutManager) manager).getSpanCount();
    }

    /**
     * Replaces any creator already registered for the type, though a divider already cached for
     * that type stays in use.
     */
    public void registerTypeDivider(int itemType, DividerCreator dividerCreator) {
        mTypeDrawableFactories.put(itemType, dividerCreator);
    }

    /**
     * Registers the same creator under each listed type; with no types, nothing changes.
     */
    public void registerTypeDividers(DividerCreator dividerCreator, int... itemTypes) {
        for (int itemType : itemTypes) {
            mTypeDrawableFactories.put(itemType, dividerCreator);
        }
    }
}

package com.evraria.salonlibrary.widget.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Adds spacing around items. Sizes come from an OffsetsCreator registered for the item's view
 * type, or from the defaults otherwise. In left-top mode each item gets left and top space, and
 * the last row or column also closes the far edge. Right-bottom mode mirrors this, so only
 * position 0 gets the leading edge.
 */
public class OffsetsItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL   = LinearLayoutManager.VERTICAL;

    @Retention(RetentionPolicy.SOURCE)
    private @interface Orientation {}

    private       int               mVerticalItemOffsets;
    private       int               mHorizontalItemOffsets;
    private       int               mOrientation;
    private       boolean           isLeftTopModel;
    private final SparseArray<OffsetsCreator> mTypeOffsetsFactories = new SparseArray<>();
    private final SparseIntArray mHorizontalOffsets      = new SparseIntArray();
    private final SparseIntArray mVerticalOffsets        = new SparseIntArray();

    /**
     * The orientation must match the layout manager's, because it decides which edge the last row
     * or column closes.
     */
    public OffsetsItemDecoration(@Orientation int orientation) {
        this(orientation, true);
    }

    public OffsetsItemDecoration(@Orientation int orientation, boolean isLeftTopModel) {
        mOrientation = orientation;
        this.isLeftTopModel = isLeftTopModel;
    }

    /**
     * Sets default item offsets for ItemView
     * 默认的上下间距
     * @param verticalItemOffsets one item's vertical Offsets(px)
     */
    public void setDefaultVerticalItemOffsets(int verticalItemOffsets) {
        mVerticalItemOffsets = verticalItemOffsets;
    }

    /**
     * Sets default item offsets for ItemView
     * 默认的左右间距
     * @param horizontalItemOffsets one item's horizontal Offsets(px)
     */
    public void setDefaultHorizontalItemOffsets(int horizontalItemOffsets) {
        mHorizontalItemOffsets = horizontalItemOffsets;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        // This is the adapter's total item count, not the number of attached children.
        int childCount = parent.getAdapter().getItemCount();
        int childPosition = parent.getChildAdapterPosition(view);

        // 按照左上布局
        if (isLeftTopModel) {
            outRect.set(getHorizontalOffsets(parent, childPosition),
                        getVerticalOffsets(parent, childPosition),
                        0, 0);
        }
        // 按照右下布局
        else {
            outRect.set(0,0,
                        getHorizontalOffsets(parent, childPosition),
                        getVerticalOffsets(parent, childPosition));
        }

        if (isLeftTopModel) {
            // Only the last row adds bottom space, so the trailing edge matches the gaps between
            // rows.
            if (mOrientation == VERTICAL && isLastRow(parent, childPosition, spanCount, childCount)) {
                outRect.bottom = getVerticalOffsets(parent, childPosition);
            }
            if (mOrientation == HORIZONTAL && isLastColumn(parent, childPosition, spanCount, childCount)) {
                outRect.right = getHorizontalOffsets(parent, childPosition);
            }
        } else {
            // In right-bottom mode, only the first item gets the leading space.
            if (mOrientation == VERTICAL && childPosition == 0) {
                outRect.top = getVerticalOffsets(parent, childPosition);
            }
            if (mOrientation == HORIZONTAL && childPosition == 0) {
                outRect.left = getHorizontalOffsets(parent, childPosition);
            }
        }
    }

    /**
     * 获取Item横向间隙
     * @param parent   RecyclerView
     * @param position Item position
     * @return Item horizontal Offsets
     */
    private int getHorizontalOffsets(RecyclerView parent, int position) {
        // NO_POSITION (-1), for example a view being removed, falls back to the default without
        // querying the adapter.
        if (position < 0) return mHorizontalItemOffsets;
        int itemViewType = parent.getAdapter().getItemViewType(position);
        // Results are cached per view type. The creator is called once per type, and its answer
        // for that first position applies to every item of that type. A later registration does
        // not replace a value already cached.
        if (mHorizontalOffsets.indexOfKey(itemViewType) >= 0) {
            return mHorizontalOffsets.get(itemViewType);
        } else {
            OffsetsCreator creator = mTypeOffsetsFactories.get(itemViewType);
            if (creator != null) {
                int offsets = creator.createHorizontal(parent, position);
                mHorizontalOffsets.put(itemViewType, offsets);
                return offsets;
            }
        }
        return mHorizontalItemOffsets;
    }

    /**
     * 获取Item纵向间隙
     * @param parent   RecyclerView
     * @param position Item position
     * @return Item vertical Offsets
     */
    private int getVerticalOffsets(RecyclerView parent, int position) {
        // Same cache-per-view-type rule as getHorizontalOffsets.
        if (position < 0) return mVerticalItemOffsets;
        int itemViewType = parent.getAdapter().getItemViewType(position);
        if (mVerticalOffsets.indexOfKey(itemViewType) >= 0) {
            return mVerticalOffsets.get(itemViewType);
        } else {
            OffsetsCreator creator = mTypeOffsetsFactories.get(itemViewType);
            if (creator != null) {
                int offsets = creator.createVertical(parent, position);
                mVerticalOffsets.put(itemViewType, offsets);
                return offsets;
            }
        }
        return mVerticalItemOffsets;
    }

    /**
     * 在Linear布局中，HORIZONTAL 时判断当前Item是不是最后一个，VERTICAL 时总是最后一列
     * 注意，此处的“行”和“列”应该按照左上布局来看
     * @param parent RecyclerView
     * @param childPosition Item position
     * @param spanCount SpanCount
     * @param childCount Item count
     * @return true when is the item last column
     */
    private boolean isLastColumn(RecyclerView parent, int childPosition, int spanCount, int childCount) {
        // GridLayoutManager extends LinearLayoutManager, so grids are excluded here and use the
        // span arithmetic below.
        if (parent.getLayoutManager() instanceof LinearLayoutManager
                && !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return mOrientation != HORIZONTAL || childPosition == childCount - 1;
        }
        if (mOrientation == VERTICAL) {
            // The last column is every spanCount-th item. With 3 spans, that is positions 2, 5 and
            // 8.
            return (childPosition + 1) % spanCount == 0;
        } else {
            // The last line holds the remainder of childCount / spanCount, or a full span when it
            // divides evenly. With 3 spans, 10 items gives only position 9, and 9 items gives
            // positions 6 to 8.
            int lineGridCount = childCount % spanCount;
            lineGridCount = lineGridCount == 0 ? spanCount : lineGridCount;
            return childPosition >= childCount - lineGridCount;
        }
    }

    /**
     * 在Linear布局中，VERTICAL 时判断当前Item是不是最后一个，HORIZONTAL 时总是最后一行
     * 注意，此处的“行”和“列”应该按照左上布局来看
     * @param parent RecyclerView
     * @param childPosition Item position
     * @param spanCount Item span count
     * @param childCount Item count
     * @return true when is the item last row
     */
    private boolean isLastRow(RecyclerView parent, int childPosition, int spanCount, int childCount) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager
                && !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return mOrientation != VERTICAL || childPosition == childCount - 1;
        }
        if (mOrientation == VERTICAL) {
            int lineGridCount = childCount % spanCount;
            lineGridCount = lineGridCount == 0 ? spanCount : lineGridCount;
            return childPosition >= childCount - lineGridCount;
        } else {
            return (childPosition + 1) % spanCount == 0;
        }
    }

    /**
     * 获取出RecyclerView的列数
     * @param parent RecyclerView
     * @return SpanCount of RecyclerView
     */
    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Grid is checked before Linear because it is a subclass. A horizontal linear list is one
        // row, so its span is the item count. Any other manager is cast to
        // StaggeredGridLayoutManager.
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof LinearLayoutManager) {
            if (mOrientation == VERTICAL) {
                return 1;
            } else {
                return parent.getAdapter().getItemCount();
            }
        } else {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
    }


    /**
     * Interface to get one item's vertical and horizontal offsets(px)
     * <br> use {@link #registerTypeSpaces(OffsetsCreator, int...)} or {@link #registerTypeSpaces(int, OffsetsCreator)} to register it
     */
    public interface OffsetsCreator {
        int createHorizontal(RecyclerView parent, int position);
        int createVertical(RecyclerView parent,   int position);
    }

    /**
     * register many types to the same spaceFactory, which will share same OffsetsCreator
     * @param creator OffsetsCreator
     * @param viewTypes  view types
     * @return {@code this} for chaining
     */
    public OffsetsItemDecoration registerTypeSpaces(OffsetsCreator creator, int... viewTypes) {
        for (int viewType : viewTypes) {
            mTypeOffsetsFactories.put(viewType, creator);
        }
        return this;
    }

    /**
     * register one type to the OffsetsCreator
     * @param viewType viewType
     * @param spaces   offsets creator
     * @return {@code this} for chaining
     */
    public OffsetsItemDecoration registerTypeSpaces(int viewType, OffsetsCreator spaces) {
        mTypeOffsetsFactories.put(viewType, spaces);
        return this;
    }


}

/*
 * Wraps a list of models in a RecyclerView adapter that places header views before it and footer
 * views after it, and pages in more data through a status footer. Positions run as headers, then
 * list items, then footers, and each outer group is keyed by view type in a sparse array sorted by
 * key. When the loading footer is bound, the adapter asks the subclass for the next page through
 * loadNextData, with repeat requests for the same page held back. The subclass answers with
 * appendList, which merges the page and notifies the RecyclerView, then 100 ms later swaps the
 * status footer to loading, empty or error. Subclasses supply item holders, binding and item view
 * types, and click listeners are attached when items are bound.
 */
package com.evraria.salonlibrary.widget.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evraria.salonlibrary.R;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.LoadingErrorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 函数callback：
 * loadNextData(startIndex，preEndIndex)：需添加具体如何做分页加载
 * emptyMessage()：数据为空时提示文案
 * loadingMessage()：加载时提示文案
 * <p/>
 * 函数：
 * onCreateItemViewHolder 新建ViewHolder
 * onBindItemViewHolder   初始化ViewHolder
 * isEnable： ViewHolder是否可用
 * getRealItemViewType: 获取item的type
 */
public abstract class BaseRecyclerViewAdapter<T extends BaseModel> extends RecyclerView.Adapter<BaseViewHolder> {
    //-------- 常量&变量
    protected final Handler handler;
    /**
     * View-type keys are split into ranges: headers use [1000000, 2000000), the three status
     * footers use 2000000 to 2000002, and other footers use 3000000 and up. Because footers sit in
     * a sparse array sorted by key, a status footer is placed before any user footer.
     */
    public static final int BASE_ITEM_TYPE_HEADER = 1000000;
    public static final int BASE_ITEM_TYPE_LOADING = 2000000;
    public static final int BASE_ITEM_TYPE_ERROR = 2000001;
    public static final int BASE_ITEM_TYPE_EMPTY = 2000002;
    public static final int BASE_ITEM_TYPE_FOOTER = 3000000;

    protected Context mContext;
    /**
     * isEnd is true once no further page should be requested. isPull marks a refresh in progress:
     * it stops the loading footer from triggering page loads and makes the next appendList replace
     * the list.
     */
    protected boolean isEnd;
    protected boolean isPull;
    /**
     * Paging cursor taken from the last appended page; 0 means the first page, so appendList
     * clears the list before adding.
     */
    protected int startIndex;
    protected ArrayList<T> list;

    /**
     * Both arrays map view type to view, and index order in each array gives the on-screen order
     * within its group.
     */
    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFooterViews = new SparseArrayCompat<>();
    protected String preEndIndex = ""; // 下一页数据的标识，用于加载下一页（有些数据的标识不是数量，需要根据当前页的最后一条数据拿到下一页数据的标识）
    /**
     * Keyed by "startIndex_preEndIndex", holding the last request time from elapsedRealtime;
     * entries are overwritten, not removed.
     */
    private Map<String, Long> nextRequestMap = new HashMap<>();//记录请求加载下一页时时间戳
    /**
     * Shared placeholder for the loading, error and empty footers, so at most one of them is
     * present at a time. onCreateViewHolder does not show it and inflates a real layout for those
     * types instead.
     */
    protected final View _bizItemView;

    //-------- 构造函数
    public BaseRecyclerViewAdapter(Context context) {
        this(context, true);
    }

    /**
     * hasMore false marks the list as ended and adds no loading footer. true adds the loading
     * footer, so the first page is requested once that footer is bound. The handler posts footer
     * updates on the main thread.
     */
    public BaseRecyclerViewAdapter(Context context, boolean hasMore) {
        mContext = context;
        list = new ArrayList<>();
        _bizItemView = new View(context);
        this.isEnd = !hasMore;
        handler = new Handler(Looper.getMainLooper());
        setHasMore(hasMore);
    }

    public final int getHeaderViewCount() {
        return mHeaderViews.size();
    }

    public final int getFooterViewCount() {
        return mFooterViews.size();
    }

    /**
     * Positions run headers, then items, then footers; e.g. with 2 headers and 5 items, positions
     * 0–1 are headers and positions 7 onward are footers.
     */
    public final boolean isHeaderView(int position) {
        return position < getHeaderViewCount();
    }

    public final boolean isFooterView(int position) {
        return position >= getHeaderViewCount() + getRealItemCount();
    }

    public final boolean hasHeaderView(View view) {
        return mHeaderViews.indexOfValue(view) >= 0;
    }

    public final boolean hasFooterView(View view) {
        return mFooterViews.indexOfValue(view) >= 0;
    }

    //======== 主动改变数据
    public void addHeaderView(View view) {
        // The key is the current header count above the base, so the first header gets 1000000 and
        // the second 1000001.
        putHeaderView(view, mHeaderViews.size() + BASE_ITEM_TYPE_HEADER);
    }

    public void putHeaderView(View view, int viewType) {
        if (viewType < BASE_ITEM_TYPE_HEADER || viewType >= BASE_ITEM_TYPE_LOADING) {
            throw new IllegalArgumentException("the header view key must be >= " + BASE_ITEM_TYPE_HEADER + " and < " + BASE_ITEM_TYPE_LOADING);
        }
        // A key or view that is already present leaves the adapter unchanged. Otherwise the view
        // is stored and its sorted index is reported as the inserted position.
        int index = mHeaderViews.indexOfKey(viewType);
        if (index < 0) {
            index = mHeaderViews.indexOfValue(view);
        }
        if (index < 0) {
            mHeaderViews.put(viewType, view);
            notifyItemInserted(mHeaderViews.indexOfValue(view));
        }
    }

    public void removeHeaderView(View view) {
        int index = mHeaderViews.indexOfValue(view);
        if (index >= 0) {
            mHeaderViews.removeAt(index);
            notifyItemRemoved(index);
        }
    }

    public void addFooterView(View view) {
        putFooterView(view, mFooterViews.size() + BASE_ITEM_TYPE_FOOTER);
    }

    public void putFooterView(View view, int viewType) {
        // Only the three status keys, or keys from 3000000 up, are accepted.
        if (viewType != BASE_ITEM_TYPE_LOADING && viewType != BASE_ITEM_TYPE_ERROR && viewType != BASE_ITEM_TYPE_EMPTY && viewType < BASE_ITEM_TYPE_FOOTER) {
            throw new IllegalArgumentException("the footer view key must be >= " + BASE_ITEM_TYPE_FOOTER);
        }
        int index = mFooterViews.indexOfKey(viewType);
        if (index < 0) {
            index = mFooterViews.indexOfValue(view);
        }
        if (index < 0) {
            mFooterViews.put(viewType, view);
            // Footer positions are offset by all the headers and list items before them.
            notifyItemInserted(getHeaderViewCount() + getRealItemCount() + mFooterViews.indexOfValue(view));
        }
    }

    public void removeFooterView(View view) {
        int index = mFooterViews.indexOfValue(view);
        if (index >= 0) {
            mFooterViews.removeAt(index);
            notifyItemRemoved(getHeaderViewCount() + getRealItemCount() + index);
        }
    }

    /**
     * Returns null for header and footer positions; item positions are shifted by the header count
     * to index into list.
     */
    public T getItem(int position) {
        if (isHeaderView(position)) {
            return null;
        }
        if (isFooterView(position)) {
            return null;
        }
        return list.get(position - getHeaderViewCount());
    }

    /**
     * Turns null into an empty string, so onBindViewHolder passes a non-null value to the paging
     * calls.
     */
    public String getPreEndIndex() {
        if (preEndIndex == null) {
            preEndIndex = "";
        }
        return preEndIndex;
    }

    //======== 创建初始化ViewHolder
    @Override
    public final void onBindViewHolder(final BaseViewHolder holder, int position) {
        if (isHeaderView(position)) {
            return;
        }

        if (isFooterView(position)) {
            int viewType = getItemViewType(position);
            // Binding the loading footer, which happens as it comes on screen, is what triggers
            // the next page request, unless a refresh is running or the list has ended.
            // canLoadNextData drops repeats of the same page within 200 ms.
            if (!isPull && !isEnd && viewType == BASE_ITEM_TYPE_LOADING) { // 加载下一页逻辑
                if (canLoadNextData(startIndex, getPreEndIndex())) {
                    loadNextData(startIndex, getPreEndIndex());
                }
            }
            return;
        }

        // Only list items get click listeners and subclass binding; headers and footers are shown
        // as they are.
        setListener(holder, holder.getItemViewType(), position);
        onBindItemViewHolder(holder, position, getItem(position));
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // User headers and footers reuse their stored view directly. The three status types
        // instead inflate fresh layouts carrying the subclass's messages.
        if (mHeaderViews.get(viewType) != null) {
            return BaseViewHolder.createViewHolder(parent.getContext(), mHeaderViews.get(viewType));
        }
        if (mFooterViews.get(viewType) != null) {
            if (viewType == BASE_ITEM_TYPE_LOADING) {
                return BaseViewHolder.createViewHolder(parent.getContext(), getLoadingView(parent, loadingMessage()));
            } else if (viewType == BASE_ITEM_TYPE_ERROR) {
                return BaseViewHolder.createViewHolder(parent.getContext(), getFailedView(parent, new LoadingErrorView.LoadRetry() {
                    @Override
                    public void loadRetry(View view) {
                        // Retry swaps the error footer for the loading footer, whose binding then
                        // requests the page again.
                        setHasMore(true);
                    }
                }));
            } else if (viewType == BASE_ITEM_TYPE_EMPTY) {
                return BaseViewHolder.createViewHolder(parent.getContext(), getEmptyView(parent, emptyMessage()));
            }
            return BaseViewHolder.createViewHolder(parent.getContext(), mFooterViews.get(viewType));
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public final int getItemCount() {
        return getHeaderViewCount() + getFooterViewCount() + getRealItemCount();
    }

    @Override
    public final int getItemViewType(int position) {
        if (isHeaderView(position)) {
            // Footer example: with 2 headers, 5 items and footers keyed {2000000, 3000000},
            // position 7 gives keyAt(0), the loading type, and position 8 gives 3000000.
            return mHeaderViews.keyAt(position);
        } else if (isFooterView(position)) {
            return mFooterViews.keyAt(position - getHeaderViewCount() - getRealItemCount());
        } else {
            return getRealItemViewType(position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        WrapperUtils.onAttachedToRecyclerView(this, recyclerView, new WrapperUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                // In a grid, headers and footers span the full row. Items keep any span lookup set
                // before this adapter attached, or else take one column.
                if (isHeaderView(position) || isFooterView(position)) {
                    return layoutManager.getSpanCount();
                } else if (oldLookup != null) {
                    return oldLookup.getSpanSize(position);
                }
                return 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Header and footer holders are passed to WrapperUtils.setFullSpan as they attach, judged
        // by their layout position.
        int viewType = holder.getLayoutPosition();
        if (isHeaderView(viewType) || isFooterView(viewType)) {
            WrapperUtils.setFullSpan(holder);
        }
    }

    //-------- RecyclerView数据操作
    public int getRealItemCount() {
        return list.size();
    }

    /**
     * Converts an adapter position to a list index by removing the header offset.
     */
    public final int getRealItemPosition(int position) {
        return position - getHeaderViewCount();
    }

    //======== 对外接口：Listener
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /**
     * Skipped when isEnable rejects the item. The listeners read getAdapterPosition at click time,
     * so the reported position follows later inserts and removals rather than the position bound
     * here.
     */
    private void setListener(final BaseViewHolder holder, int viewType, int position) {
        if (!isEnable(viewType, position)) {
            return;
        }
        if (onItemClickListener != null) {
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(BaseRecyclerViewAdapter.this, v, holder, position);
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    return onItemLongClickListener.onItemLongClick(BaseRecyclerViewAdapter.this, v, holder, position);
                }
            });
        }
    }

    //======== 对外接口：Call Back
    public void pullToRefresh() {
        // isPull blocks footer-triggered loads until appendList resets it, and makes that call
        // replace the list instead of extending it.
        isPull = true;
        loadNextData(0, "");
    }

    public void clear() {
        // Resets all paging state and shows the loading footer, so the first page is requested
        // again once that footer is bound.
        startIndex = 0;
        isEnd = false;
        preEndIndex = "";
        isPull = false;
        setHasMore(true);
        list.clear();
        notifyDataSetChanged();
    }

    public void remove(T model) {
        // The header offset turns the list index into an adapter position. Removing the last item
        // shows the empty footer right away.
        int index = list.indexOf(model);
        if (index >= 0) {
            list.remove(model);
            notifyItemRemoved(getHeaderViewCount() + index);

            if (list.size() == 0) {
                setIsEmpty(true);
            }
        }
    }

    public void update(T model) {
        // Replaces the matching element in place, matched by the model's equals, and keeps its
        // index; a model not in the list is appended instead.
        int index = list.indexOf(model);
        if (index >= 0) {
            list.remove(model);
            list.add(index, model);
            notifyItemChanged(getHeaderViewCount() + index);
        } else {
            add(model);
        }
    }

    public void add(T model) {
        list.add(model);
        // The new item sits just after the previous last item; e.g. with 2 headers and a list
        // grown to 6 items, position 7 is reported.
        notifyItemInserted(getHeaderViewCount() + list.size() - 1);
    }

    //########  分页请求部分...(开始) ########
    //======== 往list中append向上划新拿到的数据
    public void appendList(List<T> items) {
        // Wraps a plain list so it goes through the same paging path; the cursor and end flag come
        // from whatever the new model holds.
        BaseListModel<T> listModel = new BaseListModel<T>();
        listModel.setList(items);
        appendList(listModel);
    }

    public void appendList(BaseListModel<T> listModel) {
        appendList(listModel, false);
    }

    public void appendList(BaseListModel<T> listModel, final boolean isLoadError) {
        // A null page is treated as an empty model.
        if (listModel == null) {
            listModel = new BaseListModel<>();
        }

        int preItemCount = getHeaderViewCount() + getRealItemCount();

        /* start: 改变the list */
        boolean oldHasItems = true;
        // On a load error, the list and paging state stay as they are and only the error footer is
        // shown.
        if (!isLoadError) {

            // The first page or a refresh replaces the list. oldHasItems is then false, which
            // forces a full notifyDataSetChanged below.
            if (startIndex == 0 || isPull) {
                list.clear();
            }
            oldHasItems = !Collection2Utils.isEmpty(list);
            startIndex = listModel.getNextIndex();
            preEndIndex = listModel.getPrevEndIndex();

            list.addAll(listModel.getList());
            isEnd = listModel.isEnd();

            // A next index of 0 means there is no further page, so the end flag is forced on.
            if (startIndex == 0) {
                isEnd = true;
            }
        }
        /* end */

        isPull = false;

        int newItemCount = getHeaderViewCount() + getRealItemCount();
        final boolean isEmpty = (isEnd && list.size() == 0);
        // Only an append to a list that already had items is reported as a range insert. E.g. 1
        // header and 10 items plus 5 new ones gives preItemCount 11 and newItemCount 16, so
        // notifyItemRangeInserted(11, 5) is called.
        if (oldHasItems && newItemCount > preItemCount) {
            notifyItemRangeInserted(preItemCount, newItemCount - preItemCount);
        } else {
            notifyDataSetChanged();
        }

        // 延迟100ms更新footer状态
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLoadError) {
                    setIsError(true);
                } else if (isEmpty) {
                    setIsEmpty(true);
                } else {
                    setHasMore(!isEnd);
                }
            }
        }, 100);
    }

    /**
     * Each status setter first removes the current status footer, then adds its own only when the
     * flag is true, so passing false just clears it.
     */
    private void setIsError(boolean isError) {
        clearItemType();
        if (isError) putFooterView(_bizItemView, BASE_ITEM_TYPE_ERROR);
    }

    public void setHasMore(boolean hasMore) {
        clearItemType();
        if (hasMore) putFooterView(_bizItemView, BASE_ITEM_TYPE_LOADING);
    }

    private void setIsEmpty(boolean isEmpty) {
        clearItemType();
        if (isEmpty) putFooterView(_bizItemView, BASE_ITEM_TYPE_EMPTY);
    }

    /**
     * Removes whichever status footer currently holds the shared placeholder.
     */
    private void clearItemType() {
        removeFooterView(_bizItemView);
    }

    /**
     * Void Function
     * - 加载下一页数据，将相关参数添加进函数中
     * - append相关数据
     *
     * @param startIndex 分页参数
     */
    public abstract void loadNextData(int startIndex, String preEndIndex);

    protected String loadingMessage() {
        return "加载中...";
    }

    protected View getLoadingView(ViewGroup parent, String message) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.basic_adapter_loading, parent, false);
        ViewUtils.setTextView(view, R.id.txt_loading, message);
        return view;
    }

    private View getFailedView(ViewGroup parent, LoadingErrorView.LoadRetry loadRetry) {
        return getFailedView(parent, loadRetry, "加载失败，点击重试");
    }

    protected View getFailedView(ViewGroup parent, LoadingErrorView.LoadRetry loadRetry, String message) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.basic_adapter_error, parent, false);
        LoadingErrorView loadingErrorView = (LoadingErrorView) view;
        loadingErrorView.setErrorMessage(message);
        loadingErrorView.setCallBack(loadRetry);
        return view;
    }

    protected String emptyMessage() {
        return "暂无相关数据";
    }

    protected View getEmptyView(ViewGroup parent, String message) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.basic_adapter_empty, parent, false);
        ViewUtils.setTextView(view, android.R.id.text1, message);
        return view;
    }

    /**
     * Example: a bind at 1000 ms for key "20_abc" loads. Another at 1150 ms is dropped because 150
     * is not above 200, and the stored time moves to 1150, so binds repeating less than 200 ms
     * apart keep being dropped.
     */
    private boolean canLoadNextData(int startIndex, String preEndIndex) {
        long now = SystemClock.elapsedRealtime();
        String key = startIndex + "_" + preEndIndex;
        boolean canLoadData = !nextRequestMap.containsKey(key) || (now - nextRequestMap.get(key)) > 200; // 如果相隔小于200毫秒，认为是同一个请求，不再加载
        nextRequestMap.put(key, now);
        return canLoadData;
    }
    //########  分页请求部分...(结束) ########

    //-------- Callback
    public abstract void onBindItemViewHolder(BaseViewHolder holder, int position, T item);

    /**
     * Subclasses may return their own item types. A type equal to a key in use by a header or
     * footer would make onCreateViewHolder build that view instead of calling
     * onCreateItemViewHolder.
     */
    public int getRealItemViewType(int position) {
        return 0;
    }

    public abstract BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Returning false leaves the item without the click listeners that setListener would attach.
     */
    public boolean isEnable(int viewType, int position) {
        return true;
    }

    //======== inner interface Implementation
    public interface OnItemClickListener {
        /**
         * position is the holder's adapter position at click time, so it includes the header
         * offset.
         */
        public void onItemClick(BaseRecyclerViewAdapter adapter, View itemView, BaseViewHolder holder, int position);
    }

    public interface OnItemLongClickListener {
        public boolean onItemLongClick(BaseRecyclerViewAdapter adapter, View itemView, BaseViewHolder holder, int position);
    }

}

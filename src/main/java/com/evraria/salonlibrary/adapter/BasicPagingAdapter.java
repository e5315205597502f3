/*
 * Lists page-numbered data with a trailing status row, keyed by startPage and the total page count
 * from the response. Binding the loading row calls loadPageData with startPage unless a pull is
 * running, and appendList records the result. Every successful append marks the list ended, so the
 * loading row goes away after one response. pullToRefresh reloads startPage with isPull set so the
 * old items are replaced. clear resets the flags, the total and the list but keeps startPage, and
 * state can be saved to and restored from a Bundle.
 */
package com.evraria.salonlibrary.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.widget.LoadingErrorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于分页形式的Adapter，需要指定起始页<br/>
 *
 */
public abstract class BasicPagingAdapter<T extends BaseModel> extends BasicAdapter {

    protected List<T> list = new ArrayList<T>();
    protected int startPage = 1;
    protected boolean isEnd;
    protected boolean isLoadError;
    protected boolean isPull;
    /**
     * Total pages reported by the last successful response; zero after clear.
     */
    private int totalPage;

    public BasicPagingAdapter(int startPage) {
        super();
        this.startPage = startPage;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getCount() {
        // Rows follow the same rules as the cursor adapter: for example, 5 items not ended gives 6
        // rows, and an ended empty list gives 1.
        if (!isEnd || isLoadError) {
            return list.size() + 1;
        } else if (isEnd && list.size() == 0) {
            return 1;
        } else {
            return list.size();
        }
    }

    public int getTotalPage() {
        return totalPage;
    }

    @Override
    public Object getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        } else if (isEnd && list.size() == 0) {
            return EMPTY;
        } else if (isLoadError) {
            return ERROR;
        } else {
            return LOADING;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 加载下一页的入口
     */
    public abstract void loadPageData(int page);

    /**
     * 根据列表数据填充子视图
     */
    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    public void pullToRefresh() {
        isPull = true;
        loadPageData(startPage);
    }

    public void clear() {
        this.isEnd = false;
        this.isLoadError = false;
        this.isPull = false;
        this.totalPage = 0;
        this.list.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        if (object == ERROR) {
            return 0;
        } else if (object == LOADING) {
            return 1;
        } else if (object == EMPTY) {
            return 2;
        } else {
            // Every non-marker item falls into type 3, matching the four view types.
            return 3;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Object object = getItem(position);
        if (object instanceof BaseModel) {
            return getItemView(position, convertView, parent);
        } else if (object == ERROR) {
            return getFailedView(new LoadingErrorView.LoadRetry() {
                @Override
                public void loadRetry(View view) {
                    // Retry clears the flags so the trailing row becomes LOADING, and rebinding it
                    // calls loadPageData again.
                    isLoadError = false;
                    isEnd = false;
                    notifyDataSetChanged();
                }
            }, parent, convertView);
        } else if (object == LOADING) {
            // There is no time guard here, so each bind of the loading row calls
            // loadPageData(startPage) unless a pull is running.
            if (!isPull) {
                loadPageData(startPage);
            }
            return getLoadingView(parent, convertView);
        } else if (object == EMPTY) {
            return getEmptyView(emptyMessage(), parent, convertView);
        } else {
            return null;
        }
    }

    public void appendList(BaseListModel<T> listModel) {
        appendList(listModel, false);
    }

    public synchronized void appendList(BaseListModel<T> listModel, boolean isError) {
        // A null model counts as a failure, so the error row stays instead of an empty page.
        this.isLoadError = isError || listModel == null;
        if (!isLoadError) {
            if (isPull)
                list.clear();
            // Set on every successful append regardless of totalPage, so the trailing row becomes
            // the empty row or disappears.
            isEnd = true;
            totalPage = listModel.getTotalPage();
            list.addAll(listModel.getList());
        }
        // Cleared on failure as well, so the loading row can request again.
        isPull = false;
        notifyDataSetChanged();
    }

    /**
     * 保存当前的Adapter数据
     */
    public void onSaveInstanceState(Bundle outState) {
        // Saves startPage, the end and error flags, the total and each item under an indexed key;
        // isPull is not saved.
        outState.putInt("_base_paging_adapter_page", startPage);
        outState.putBoolean("_base_paging_adapter_isend", isEnd);
        int length = list.size();
        outState.putInt("_base_paging_adapter_list_length", length);
        for (int i = 0; i < length; i++) {
            outState.putSerializable("_base_paging_adapter_list_length_" + i, list.get(i));
        }
        outState.putBoolean("_base_paging_adapter_isload_error", isLoadError);
        outState.putInt("_base_paging_adapter_total_page", totalPage);
    }

    /**
     * 从Bundle中恢复当前的Adapter数据
     */
    @SuppressWarnings("unchecked")
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        this.startPage = savedInstanceState.getInt("_base_paging_adapter_page");
        this.isEnd = savedInstanceState.getBoolean("_base_paging_adapter_isend");
        // A new list object replaces the old one, and nothing is notified here.
        this.list = new ArrayList<T>();
        int length = savedInstanceState.getInt("_base_paging_adapter_list_length");
        for (int i = 0; i < length; i++) {
            list.add((T) savedInstanceState.getSerializable("_base_paging_adapter_list_length_" + i));
        }
        this.isLoadError = savedInstanceState.getBoolean("_base_paging_adapter_isload_error");
        this.totalPage = savedInstanceState.getInt("_base_paging_adapter_total_page");
    }

    protected String emptyMessage() {
        return "暂无相关数据";
    }
}

/*
 * Base for cursor-paged lists: the items hold loaded models, and one trailing row shows loading,
 * error or empty state, derived from isEnd, isLoadError and the list size. Binding the loading row
 * in getView asks the subclass for the next page through loadNextData. The subclass reports back
 * through appendList, which updates the startIndex/preEndIndex cursor, the end flag and the list,
 * then notifies. pullToRefresh restarts from index 0 while isPull blocks loading-row requests, and
 * clear resets everything. State can be written to a Bundle and read back.
 */
package com.evraria.salonlibrary.adapter;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.widget.LoadingErrorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字段游标的Adapter基类，每次请求的下一页数据通过startIndex和preEndIndex两个字段来获取，<br/>
 * startIndex则表示此次请求结束后下次的请求起始位置，返回的startIndex为0时表示没有更多数据<br/>
 */
public abstract class BasicDSAdapter<T extends BaseModel> extends BasicAdapter {
    /**
     * Cursor string from the last response. getPreEndIndex turns a null into an empty string
     * before it is passed as a request argument.
     */
    protected String preEndIndex = "";
    protected boolean isEnd;
    protected boolean isLoadError;
    protected int startIndex;
    protected boolean isPull;
    /**
     * Last request time per "startIndex_preEndIndex" key, read and written by canLoadNextData.
     * Nothing in this class removes entries.
     */
    protected Map<String, Long> nextRequestMap = new HashMap<String, Long>();
    protected ArrayList<T> list = new ArrayList<T>();

    public BasicDSAdapter(List<T> list) {
        super();
        if (null != list) {
            this.list.addAll(list);
        }
    }

    public BasicDSAdapter() {
        this(null);
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getCount() {
        // There is one extra row while more data may come or after a failure. For example, 10
        // items not yet ended gives 11 rows. An ended empty list gives the single empty row, and
        // an ended list without error shows only its items.
        if (!isEnd || isLoadError) {
            return list.size() + 1;
        } else if (isEnd && list.size() == 0) {
            return 1;
        } else {
            return list.size();
        }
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
    public abstract void loadNextData(int indexStart, String preEndIndex);

    /**
     * 根据列表数据填充子视图
     */
    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    public View getOtherItemView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public void pullToRefresh() {
        isPull = true;
        loadNextData(0, "");
    }

    /**
     * 初始化数据
     */
    public void clear() {
        this.isEnd = false;
        this.isLoadError = false;
        this.startIndex = 0;
        this.preEndIndex = "";
        this.isPull = false;
        this.list.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Types 0 to 3 match the getViewTypeCount of 4, so ListView keeps status views and item
        // views in separate recycling pools.
        Object object = getItem(position);
        if (object == ERROR) {
            return 0;
        } else if (object == LOADING) {
            return 1;
        } else if (object == EMPTY) {
            return 2;
        } else if (object instanceof BaseModel) {
            return 3;
        } else
            return -1;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        Object object = getItem(position);
        if (object instanceof BaseModel) {
            return getItemView(position, convertView, parent);
        } else if (object == ERROR) {
            // Retry clears both flags and notifies, which turns the trailing row back into
            // LOADING; binding it then calls loadNextData again.
            return getFailedView(errorMessage(), new LoadingErrorView.LoadRetry() {
                @Override
                public void loadRetry(View view) {
                    isLoadError = false;
                    isEnd = false;
                    notifyDataSetChanged();
                }
            }, parent, convertView);
        } else if (object == LOADING) {
            // Each bind of the loading row may start a request, so canLoadNextData drops a repeat
            // with the same cursor within 200 ms. During a pull, the refresh request already sent
            // is left alone.
            if (!isPull && canLoadNextData(startIndex, getPreEndIndex()))
                loadNextData(startIndex, getPreEndIndex());
            return getLoadingView(parent, convertView);
        } else if (object == EMPTY) {
            return getEmptyView(emptyMessage(), parent, convertView);
        } else {
            return getOtherItemView(position, convertView, parent);
        }
    }

    public void remove(T object) {
        boolean reset = list.remove(object);
        if (reset)
            notifyDataSetChanged();
    }

    public void remove(int index) {
        if (index < 0 || index >= list.size())
            return;
        list.remove(index);
        notifyDataSetChanged();
    }

    public void append(T object, boolean isEnd) {
        this.isEnd = isEnd;
        if (null != object)
            list.add(object);
        notifyDataSetChanged();
    }

    public void append(T[] array, boolean isEnd) {
        this.isEnd = isEnd;
        if (null != array)
            list.addAll(Arrays.asList(array));
        notifyDataSetChanged();
    }

    public void append(List<T> list, boolean isEnd) {
        this.isEnd = isEnd;
        if (null != list)
            this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void appendList(BaseListModel<T> listModel) {
        appendList(listModel, false);
    }

    public String getPreEndIndex() {
        if (null == preEndIndex) {
            preEndIndex = "";
        }
        return preEndIndex;
    }

    public int getListSize() {
        return Collection2Utils.length(list);
    }

    public synchronized void appendList(BaseListModel<T> listModel, boolean isLoadError) {
        // A null model is treated as an empty page.
        if (null == listModel)
            listModel = new BaseListModel<>();
        this.isLoadError = isLoadError;
        if (!isLoadError) {
            // The old startIndex is read before it is overwritten. A value of 0 means this was the
            // first page, so earlier items are replaced instead of appended; a pull also replaces
            // them.
            if (startIndex == 0 || isPull)
                list.clear();
            isEnd = listModel.isEnd();
            startIndex = listModel.getNextIndex();
            preEndIndex = listModel.getPrevEndIndex();

            list.addAll(listModel.getList());
            // A returned next index of 0 ends paging even if the model says otherwise. For
            // example, getNextIndex 0 with isEnd false still leaves isEnd true.
            if (startIndex == 0)
                isEnd = true;
        }
        // Cleared on failure too, so the loading row can request again after a failed refresh.
        isPull = false;
        notifyDataSetChanged();
    }

    /**
     * 保存当前的Adapter数据
     */
    public void onSaveInstanceState(Bundle outState) {
        // Each item is stored under its own indexed key, and a length entry tells restore how many
        // keys to read.
        outState.putInt("_base_ds_adapter_startindex", startIndex);
        outState.putBoolean("_base_ds_adapter_isend", isEnd);
        outState.putString("_base_ds_adapter_preendindex", preEndIndex);
        int length = list.size();
        outState.putInt("_base_ds_adapter_list_length", length);
        for (int i = 0; i < length; i++) {
            outState.putSerializable("_base_ds_adapter_list_length_" + i, list.get(i));
        }
        outState.putBoolean("_base_ds_adapter_isload_error", isLoadError);
    }

    /**
     * 从Bundle中恢复当前的Adapter数据
     */
    @SuppressWarnings("unchecked")
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        this.startIndex = savedInstanceState.getInt("_base_ds_adapter_startindex");
        this.preEndIndex = savedInstanceState.getString("_base_ds_adapter_preendindex");
        this.isEnd = savedInstanceState.getBoolean("_base_ds_adapter_isend");
        // Replaces the list object instead of clearing it, so a reference taken earlier from
        // getList no longer tracks the adapter. No notify is issued here, and isPull and the
        // request map are not restored.
        this.list = new ArrayList<T>();
        int length = savedInstanceState.getInt("_base_ds_adapter_list_length");
        for (int i = 0; i < length; i++) {
            list.add((T) savedInstanceState.getSerializable("_base_ds_adapter_list_length_" + i));
        }
        this.isLoadError = savedInstanceState.getBoolean("_base_ds_adapter_isload_error");
    }

    /**
     * 相同参数的多次请求在间隔200ms内会被忽略
     */
    public boolean canLoadNextData(int startIndex, String preStartIndex) {
        // Example: key "20_abc" first seen at 1000 ms returns true, and again at 1150 ms returns
        // false because 150 is not over 200. The time is stored on every call, so a further call
        // at 1300 ms also returns false.
        long curTime = SystemClock.elapsedRealtime();
        String key = startIndex + "_" + preStartIndex;
        boolean ret = true;
        if (nextRequestMap.containsKey(key)) {
            ret = curTime - nextRequestMap.get(key) > 200;
        }
        nextRequestMap.put(key, curTime);
        return ret;
    }

    protected String emptyMessage() {
        return "暂无相关数据";
    }

    protected String errorMessage() {
        return "加载失败，点击重试";
    }

    public ArrayList<T> getList() {
        return list;
    }
}

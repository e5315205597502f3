/*
 * Pages through cursor-based data in a ViewPager: a trailing page shows loading, error or empty
 * state, and instantiating the loading page requests the next page. appendList then folds the
 * response into the list, cursor and end flag. isLoadingNext allows only one request at a time
 * until appendList clears it. ViewPager keeps pages it has already built, so notifyDataSetChanged
 * records the current count and getItemPosition answers POSITION_NONE that many times, which makes
 * existing pages rebuild.
 */
package com.evraria.salonlibrary.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.widget.LoadingErrorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 字段游标的PagerAdapter基类，每次请求的下一页数据通过startIndex和preEndIndex两个字段来获取，<br/>
 * startIndex则表示此次请求结束后下次的请求起始位置，返回的startIndex为0时表示没有更多数据<br/>
 */

public abstract class BasicDSPagerAdapter<T extends BaseModel> extends BasicPagerAdapter {

    protected List<T> list = new ArrayList<T>();
    protected boolean isEnd;
    protected boolean isLoadError;
    protected int startIndex;
    private String preEndIndex = "";
    /**
     * Number of getItemPosition calls still to answer POSITION_NONE after the last notify.
     */
    private int mChildCount = 0;
    private boolean isLoadingNext;

    public BasicDSPagerAdapter(List<T> list) {
        if (null != list)
            this.list.addAll(list);
    }

    public BasicDSPagerAdapter() {
        this(null);
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        if (!isEnd || isLoadError) {
            return list.size() + 1;
        } else if (isEnd && list.size() == 0) {
            return 1;
        } else {
            return list.size();
        }
    }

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
    public final Object instantiateItem(ViewGroup container, int position) {
        Object object = getItem(position);
        if (object instanceof BaseModel) {
            return instantiateItemView(container, position);
        } else if (object == ERROR) {
            View view = getFailedView(errorMessage(),
                    new LoadingErrorView.LoadRetry() {
                        @Override
                        public void loadRetry(View view) {
                            // Clearing both flags and notifying rebuilds the trailing page as
                            // LOADING, and instantiating that page sends the next request.
                            isLoadError = false;
                            isEnd = false;
                            notifyDataSetChanged();
                        }
                    }, container);
            // The base helpers only inflate, so each status view is added to the container here
            // and returned as the page key that isViewFromObject compares against.
            container.addView(view);
            return view;
        } else if (object == LOADING) {
            // Unlike the list adapter, there is no pull check or 200 ms guard here. Instantiating
            // the loading page calls loadNextData unless a request is already in flight.
            View view = getLoadingView(container);
            container.addView(view);
            if (!isLoadingNext) {
                isLoadingNext = true;
                loadNextData(startIndex, preEndIndex);
            }
            return view;
        } else if (object == EMPTY) {
            View view = getEmptyView(emptyMessage(), container);
            container.addView(view);
            return view;
        } else {
            return instantiateOtherItemView(container, position);
        }
    }

    public void remove(T object) {
        boolean reset = list.remove(object);
        if (reset)
            notifyDataSetChanged();
    }

    public void append(T object) {
        if (null != object) {
            list.add(object);
            notifyDataSetChanged();
        }
    }

    public void appendList(BaseListModel<T> listModel) {
        appendList(listModel, false);
    }

    public synchronized void appendList(BaseListModel<T> listModel, boolean isLoadError) {
        this.isLoadError = isLoadError;
        // The pending-request flag is released first, even on failure or a null model, so the next
        // loading page can request again.
        isLoadingNext = false;
        if (null != listModel && !isLoadError) {
            // Captured before startIndex is overwritten by the response.
            boolean fromStart = this.startIndex == 0;
            this.isEnd = listModel.isEnd();
            this.startIndex = listModel.getNextIndex();
            this.preEndIndex = listModel.getPrevEndIndex();

            // A returned nextIndex of 0 marks the end; it replaces the list only when this page
            // was requested from the start.
            if (startIndex == 0 && fromStart)
                list.clear();
            this.list.addAll(listModel.getList());
            // A later page with next index 0, for example one requested from startIndex 20, is
            // appended and then ends paging.
            if (startIndex == 0)
                isEnd = true;
        }

        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Each page object is its view, so removing the object removes the page.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // For example, a count of 11 makes the next 11 getItemPosition calls return POSITION_NONE,
        // after which the default answer applies.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    /**
     * 加载下一页的入口
     */
    public abstract void loadNextData(int indexStart, String preEndIndex);

    /**
     * 根据列表数据填充子视图
     */
    public abstract View instantiateItemView(ViewGroup container, int position);

    public View instantiateOtherItemView(ViewGroup container, int position) {
        return null;
    }

    protected String emptyMessage() {
        return "暂无相关数据";
    }

    protected String errorMessage() {
        return "数据加载失败";
    }
}

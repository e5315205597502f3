/*
 * Builds the status pages for ViewPager adapters: marker objects for loading, error, head and
 * empty, and helpers that inflate a fresh view for each state and tag it with its marker. Views
 * are inflated without being attached to the parent, so the caller adds them to the container
 * itself.
 */
package com.evraria.salonlibrary.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evraria.salonlibrary.R;
import com.evraria.salonlibrary.widget.LoadingErrorView;

/**
 * 实现了一些常见的视图（Loading, Error, Head, Empty）在ViewPager中的使用
 *
 */
public abstract class BasicPagerAdapter extends PagerAdapter {
    /**
     * loading标志
     */
    public final static Object LOADING = new Object();

    /**
     * error标志
     */
    public final static Object ERROR = new Object();

    /**
     * head标志
     */
    public final static Object HEAD = new Object();

    /**
     * empty标志
     */
    public final static Object EMPTY = new Object();

    protected View getLoadingView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.basic_pager_adapter_loading, parent, false);
        view.setTag(LOADING);
        return view;
    }

    protected View getFailedView(LoadingErrorView.LoadRetry loadRetry, ViewGroup parent) {
        return getFailedView("数据加载失败", loadRetry, parent);
    }

    protected View getFailedView(String message, LoadingErrorView.LoadRetry loadRetry, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.basic_pager_adapter_error, parent, false);
        view.setTag(ERROR);

        // The error layout's root must be a LoadingErrorView for this cast to succeed.
        LoadingErrorView errorView = (LoadingErrorView) view;
        errorView.setErrorMessage(message);
        errorView.setCallBack(loadRetry);
        return view;
    }

    protected View getEmptyView(String message, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.basic_pager_adapter_empty, parent, false);
        view.setTag(EMPTY);
        // The empty layout needs a TextView with android.R.id.text1 to show the message.
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(message);
        return view;
    }

}

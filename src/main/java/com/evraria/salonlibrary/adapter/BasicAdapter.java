/*
 * Supplies the shared status rows for list adapters: marker objects that subclasses return from
 * getItem to stand for loading, error, head, empty and foot rows, plus helpers that build the
 * matching views. Each helper reuses convertView only when its tag is the same marker object.
 * Otherwise it inflates a fresh view from the parent's context and tags it, so an item row is
 * never taken for a status row.
 */
package com.evraria.salonlibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evraria.salonlibrary.R;
import com.evraria.salonlibrary.widget.LoadingErrorView;

/**
 * 所有Adapter的基类
 */
public abstract class BasicAdapter extends BaseAdapter {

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

    /**
     * foot标志
     */
    public final static Object FOOT = new Object();

    protected View getLoadingView(ViewGroup parent, View convertView) {
        View view = null;
        if (convertView != null && convertView.getTag() == LOADING) {
            view = convertView;
        }
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.basic_adapter_loading, parent, false);
            view.setTag(LOADING);
        }
        return view;
    }

    protected View getFailedView(LoadingErrorView.LoadRetry loadRetry, ViewGroup parent, View convertView) {
        return getFailedView("加载失败，点击重试", loadRetry, parent, convertView);
    }

    protected View getFailedView(String message, LoadingErrorView.LoadRetry loadRetry, ViewGroup parent, View convertView) {
        View view = null;
        if (convertView != null && convertView.getTag() == ERROR) {
            view = convertView;
        }
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.basic_adapter_error, parent, false);
            view.setTag(ERROR);
        }
        // The error layout's root must be a LoadingErrorView or this cast throws. The message and
        // retry callback are set again on every call because a reused view still holds the
        // previous ones.
        LoadingErrorView errorView = (LoadingErrorView) view;
        errorView.setErrorMessage(message);
        errorView.setCallBack(loadRetry);
        return view;
    }

    protected View getEmptyView(String message, ViewGroup parent, View convertView) {
        View view = null;
        if (convertView != null && convertView.getTag() == EMPTY) {
            view = convertView;
        }
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.basic_adapter_empty, parent, false);
            view.setTag(EMPTY);
        }
        // The empty layout must contain a TextView with android.R.id.text1, and its text is reset
        // on each call for the same reason.
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(message);
        return view;
    }
}

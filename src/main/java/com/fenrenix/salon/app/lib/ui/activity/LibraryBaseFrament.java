/*
 * Implements Fragment's view creation by delegating to the no-argument onCreateView() and then
 * running the setup hooks in a fixed order.
 */
package com.fenrenix.salon.app.lib.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：视图由 {@link #onCreateView()} 给出，随后依次调用
 * {@link #initWidget(View)}、{@link #addListener()}、{@link #initData()}
 */
public abstract class LibraryBaseFrament extends Fragment {

    /**
     * 新建本页视图
     */
    public abstract View onCreateView();

    /**
     * 查找并初始化控件
     */
    public abstract void initWidget(View view);

    /**
     * 设置监听
     */
    public abstract void addListener();

    /**
     * 加载数据
     */
    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater, container and saved state are not passed on, so subclasses build their
        // view without them.
        View view = onCreateView();
        // Widgets are set up before listeners and data, so those hooks can use fields filled in
        // here.
        initWidget(view);
        addListener();
        initData();
        return view;
    }
}

package com.fenrenix.salon.app.lib.ui.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * FragmentActivity 基类
 * <p>
 * Every setContentView runs {@link #initHeader()}, {@link #initWidget()} and
 * {@link #setWidgetState()} in that order.
 */
public abstract class LibraryBaseFragmentActivity extends FragmentActivity {

    /**
     * 初始化头部
     */
    protected abstract void initHeader();

    /**
     * 初始化控件
     */
    protected abstract void initWidget();

    /**
     * 设置控件状态
     */
    protected abstract void setWidgetState();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initViews();
    }

    private void initViews() {
        initHeader();
        initWidget();
        setWidgetState();
    }

    /**
     * Closes the screen's progress bar; true when one was showing. This base shows none, so it
     * returns false; a screen with its own progress bar overrides it.
     */
    public boolean closeProgressBar() {
        return false;
    }
}

/*
 * Each lifecycle method runs the framework step first and then reports the activity to
 * SalonApplication. The application therefore sees every create, resume, pause and destroy of the
 * group.
 */
package com.fenrenix.salon.app.base;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

import com.evraria.salonlibrary.SalonApplication;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.ui.NGCFragment;

/**
 * 底部选项卡页面的基础类：承载TabHost中的各个Activity
 */
public abstract class BaseAcivityGroup extends ActivityGroup {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SalonApplication.instance().activityOnCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SalonApplication.instance().activityOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SalonApplication.instance().activityOnPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SalonApplication.instance().activityOnDestory(this);
    }

    /**
     * 初始化底部选项卡和主界面
     */
    protected abstract void initMainView();

    /**
     * 切换底部选项卡的选中状态
     */
    protected abstract void changeImageView(int type);

    public void startFragment(Class<? extends NGCFragment> fragmentCls, Bundle bundle) {
        // The fragment class and bundle go into an intent for DSFragmentLoaderActivity, which is
        // started once the caller's name is added.
        Intent intent = DSFragmentLoaderActivity.getFragmentInent(this, fragmentCls, bundle);
        // getClass() gives the concrete subclass, not BaseAcivityGroup.
        intent.putExtra(NGCActivity.EXTRA_FROM_COMPONENT, getClass().getName());
        startActivity(intent);
    }
}

package com.fenrenix.salon.app.base;

import android.content.Intent;
import android.os.Bundle;

import com.fenrenix.salon.app.customer.ui.activity.main.CActivityGroup;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.util.AppUtils;

/**
 * 欢迎页面
 *
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the main group and finishes; finish() does not end onCreate, so the metadata read
        // below still runs.
        skipOrderActivity();
        String mpushId = AppUtils.getMetaData(this, "MPUSH_APPID");
        Lg.d("tg", "======mpushId======>"+mpushId);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initWidget() {

    }

    /**
     * 设置控件样式
     */
    @Override
    protected void setWidgetState() {

    }

    /**
     * 初始化头部
     */
    @Override
    protected void initHeader() {

    }


    public void skipOrderActivity() {
        // Only the target class is set; no extras are passed on.
        Intent mIntent = new Intent(getApplicationContext(), CActivityGroup.class);
        startActivity(mIntent);
        this.finish();
    }
}

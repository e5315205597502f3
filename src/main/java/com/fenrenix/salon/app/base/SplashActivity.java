package com.fenrenix.salon.app.base;

import android.content.Intent;
import android.os.Bundle;

import com.fenrenix.salon.app.customer.ui.activity.main.CActivityGroup;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.util.AppUtils;
import com.evraria.salon.guidance.GuidanceFragment;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.util.PreferencesUtils;

/**
 * 欢迎页面
 *
 */
public class SplashActivity extends BaseActivity {

    private static final int REQUEST_GUIDANCE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app config (update prompt, splash) and the selected city are fetched on every start.
        SalonLoading.getInstance().getAppConfig(this, null);
        SalonLoading.getInstance().getCityDetail(this, cityService().cityId(), cityService().getValue("zoneCode", ""));
        // The first run shows the guide first; its result leads on to the main group.
        if (!PreferencesUtils.getBoolean(this, "_guidance_shown")) {
            startActivityForResult(DSFragmentLoaderActivity.getFragmentInent(this, GuidanceFragment.class, null), REQUEST_GUIDANCE);
        } else {
            // Starts the main group and finishes; finish() does not end onCreate, so the metadata
            // read below still runs.
            skipOrderActivity();
        }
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GUIDANCE) {
            // Only a guide left through its go button counts as seen.
            if (resultCode == RESULT_OK) {
                PreferencesUtils.putBoolean(this, "_guidance_shown", true);
            }
            skipOrderActivity();
        }
    }

    public void skipOrderActivity() {
        // Only the target class is set; no extras are passed on.
        Intent mIntent = new Intent(getApplicationContext(), CActivityGroup.class);
        startActivity(mIntent);
        this.finish();
    }
}

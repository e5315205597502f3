/*
 * Shows the recharge rules page in a WebView loaded from a fixed address, and offers an action-bar
 * customer-service entry. That entry opens a menu whose single item dials the phone of the city
 * cached when the content view is set. The WebView stays on the first page, because its client
 * claims every navigation and loads nothing. The view is destroyed after the activity's own
 * teardown.
 */
package com.evraria.salon.user.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salon.model.CityModel;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

/**
 * Description:充值规则说明
 */

public class RechargeDescriptionActivity extends BaseActivityV2 {

    @InjectView(R.id.webview_recharge)
    private WebView webview_recharge;

    /**
     * Fixed page address. setupView skips all WebView setup and loading when it is empty.
     */
    private String url = "http://www.recharge-info.example/static/instructions.html";
    private CityModel selectCity;
    @Override
    protected void onSetContentView() {
        setContentView(R.layout.recharge_description_activity);
        // The city is read once here, so the call action dials this city's phone even if the
        // selected city changes later.
        selectCity = cityService().city();
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.addAction("联系客服", "call", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertMenuDialog.showMenu(RechargeDescriptionActivity.this, "客服工作时间9:00-21:00", "取消", new String[]{"呼叫"}, null, new AlertMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItem(AlertMenuDialog dialog, int index) {
                        // Index 0 is the only entry in the items array, the call entry.
                        if (index == 0) {
                            DSUtils.doCall(RechargeDescriptionActivity.this, selectCity.phone);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setupView() {
        if (TextUtils.isEmpty(url))
            return;

        webview_recharge.setHorizontalScrollBarEnabled(false);
        webview_recharge.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webview_recharge.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        //支持缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存
        settings.setDatabaseEnabled(true);
        webview_recharge.setWebChromeClient(new WebChromeClient());
        webview_recharge.setWebViewClient(new WebViewClient() {
            // 拦截页面内的跳转，不加载新链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView not to load the target itself, and nothing else
                // loads it, so links inside the page do nothing.
                return true;
            }
        });
        //加载网页地址
        webview_recharge.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, so the WebView is released only once the base teardown has
        // finished.
        webview_recharge.destroy();
    }
}

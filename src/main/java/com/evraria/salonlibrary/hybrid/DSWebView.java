package com.evraria.salonlibrary.hybrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Hybrid 页面使用的 WebView: 开启 JavaScript 与本地存储, 并可在默认 UserAgent 后追加应用标识.
 */
public class DSWebView extends WebView {

    /**
     * The WebView's own user agent, kept so that each setUserAgent call starts from it.
     */
    private String defaultUserAgent;

    public DSWebView(Context context) {
        super(context);
        init();
    }

    public DSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        // The hybrid bridge (DSHybridHandler) talks to the page through JavaScript.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setDefaultTextEncodingName("utf-8");
        defaultUserAgent = settings.getUserAgentString();
    }

    /**
     * Sets the user agent to the default one followed by a space and userAgent; an empty value
     * restores the default.
     */
    public void setUserAgent(String userAgent) {
        String base = defaultUserAgent == null ? "" : defaultUserAgent;
        if (TextUtils.isEmpty(userAgent)) {
            getSettings().setUserAgentString(base);
        } else if (TextUtils.isEmpty(base)) {
            getSettings().setUserAgentString(userAgent);
        } else {
            getSettings().setUserAgentString(base + " " + userAgent);
        }
    }
}

package com.evraria.salonlibrary.hybrid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evraria.salonlibrary.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DSWebViewClient extends WebViewClient {
    protected DSWebFragment webFragment;

    private static final String ABOUT_BLANK = "about:blank";

    public DSWebViewClient(DSWebFragment webFragment) {
        this.webFragment = webFragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webFragment.setUrlStack(url);

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webFragment.onWebViewHistoryChange();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        //拒绝非法证书
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Decoding here only affects the log line; malformed escapes fall back to logging the
            // raw URL.
            Log.i(URLDecoder.decode(url, "utf-8"));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.i(url);
        }

        if (url.startsWith("innertypeof://")) {
            Uri uri = Uri.parse(url);
            this.webFragment.invokeJsTypeOfCallback(uri.getQueryParameter("args"));
            return true;
        } else if (ABOUT_BLANK.equalsIgnoreCase(url)) {
            return true;
        } else if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            // If both the external open and the fail hook return false, the URL goes to default
            // handling, so the WebView tries to load it itself.
            if (openExternalUrl(url)
                    || onOpenExternalUrlFail(url)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Returns false when startActivity throws, for example when no installed activity handles the
     * scheme.
     */
    public final boolean openExternalUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.webFragment.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * 用于接管外部协议的跳转
     */
    public boolean onOpenExternalUrlFail(String url) {
        return false;
    }
}

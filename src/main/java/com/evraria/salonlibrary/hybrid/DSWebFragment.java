package com.evraria.salonlibrary.hybrid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.evraria.salonlibrary.R;
import com.evraria.salonlibrary.ui.NGCFragment;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.PickImageUtils;
import com.evraria.salonlibrary.util.TaskExecUtils;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.LoadingErrorView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 使用WebView的Fragment
 */
public class DSWebFragment extends NGCFragment {

    /**
     * Receives true when the queried JavaScript name evaluates to something other than undefined.
     */
    public interface JsTypeOfCallback {
        public void onDone(boolean result);
    }

    /**
     * Set true in onResume and false in onDestroyView; isActivated() combines it with visibility
     * and an attached activity, and the old-platform typeof answer is only delivered while that
     * holds.
     */
    private boolean isActivated;

    protected DSWebView webView;
    protected DSWebChromeClient dsWebChromeClient;

    private LoadingErrorView loadingErrorView;

    protected String customTitle;

    /*链接url*/
    protected String url;

    /**
     * 显示url的地址
     */
    protected TextView urlTextView;

    /**
     * Pending old-platform typeof callbacks, keyed by the exact name passed to jsTypeOf and
     * removed once answered; a second query for the same name before the reply arrives replaces
     * the first callback, which then never fires.
     */
    private HashMap<String, JsTypeOfCallback> jsTypeOfCallbackMap = new HashMap<>();

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dsweb_fragment, container, false);
    }


    @Override
    public void handleArgs() {
        super.handleArgs();
        //客制标题
        customTitle = getStringParam("title");

        // The argument may arrive percent-encoded, so it is decoded as UTF-8 and the raw text is
        // kept if the charset is rejected; when the argument is empty, url stays null.
        String _url = getStringParam("url", "");
        if (!TextUtils.isEmpty(_url)) {
            try {
                url = URLDecoder.decode(_url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                url = _url;
            }
        }
    }

    @Override
    public void setupView() {
        super.setupView();
        setActionBarProgressType(DSActionBar.ProgressBarType.HORIZONTAL);

        webView = (DSWebView) getView().findViewById(R.id.ds_webview);
        webView.setUserAgent("");
        loadingErrorView = (LoadingErrorView) getView().findViewById(R.id.error);
        loadingErrorView.setVisibility(View.GONE);
        // Retry reloads the current url through processUrl and removes the error overlay.
        loadingErrorView.setCallBack(new LoadingErrorView.LoadRetry() {
            @Override
            public void loadRetry(View v) {
                //重新加载
                DSWebFragment.this.loadUrl();
                hideErrorView();
            }
        });
        urlTextView = (TextView) getView().findViewById(R.id.url);
        // Tapping the URL bar shows the full address in a dialog with a copy-to-clipboard button.
        urlTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String text = ((TextView) v).getText().toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setMessage(text);
                builder.setPositiveButton("复制到剪贴板", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndroidUtils.copy2ClipBoard(getActivity(), text);
                        Toast.makeText(getActivity(),
                                "已经复制到剪贴板",
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                });
                builder.setCancelable(true);
                builder.show();
            }
        });

        // The URL bar is shown only when Log.isLoggable(3) holds or a subclass returns true from
        // isUrlStackVisible.
        if (!Log.isLoggable(3) && !isUrlStackVisible()) {
            urlTextView.setVisibility(View.GONE);
        } else {
            urlTextView.setVisibility(View.VISIBLE);
        }
        // Must come after webView is looked up, because initWebView sets clients and listeners on
        // it.
        initWebView();
    }

    protected void initWebView() {
        // The chrome client is kept in a field so that onActivityResult can forward file-chooser
        // results to it.
        webView.setWebChromeClient(dsWebChromeClient = createWebChromeClient());
        webView.setWebViewClient(createWebViewClient());
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = webView.getHitTestResult();
                if (result == null) {
                    return false;
                }
                int tp = result.getType();
                // Only image hits (a plain img, or an image inside a link) with a non-empty source
                // get the save menu; returning true consumes the long press, and false leaves it
                // to default handling.
                if (tp == WebView.HitTestResult.IMAGE_TYPE || tp == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 这个是img标签
                    final String picUrl = result.getExtra();

                    if (!TextUtils.isEmpty(picUrl)) {
                        AlertMenuDialog.showMenu(getActivity(), new String[]{"保存图片"}, new AlertMenuDialog.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItem(AlertMenuDialog dlg, int postion) {
                                if (postion == 0) {
                                    saveImageFromWebView(picUrl);
                                }
                            }
                        });
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * http and https sources go through TaskExecUtils, while data:image sources are decoded and
     * saved directly in this call; any other scheme is ignored without a message.
     */
    private void saveImageFromWebView(final String picUrl) {
        if (picUrl.startsWith("http")) {
            TaskExecUtils.executeTask(new TaskExecUtils.TaskExecute<String>() {

                // run downloads and saves the image and returns the message text; call shows it as
                // a toast, and skips it if the fragment has lost its activity meanwhile.
                @Override
                public String run() {
                    try {
                        String imgPath = PickImageUtils.createImagePath(getContext());
                        PickImageUtils.saveBitmap(PickImageUtils.getImageFromWeb(picUrl), imgPath);

                        //通知相册更新
                        Intent intentBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // The media scanner broadcast lets the gallery pick up the new file.
                        intentBroadcast.setData(Uri.parse(imgPath));
                        getContext().sendBroadcast(intentBroadcast);

                        return "图片已保存";
                    } catch (Exception e) {
                        Log.e(e.getLocalizedMessage());
                        return "图片保存失败";
                    }
                }

                @Override
                public void call(String result) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (picUrl.startsWith("data:image")) {
            // For "data:image/png;base64,AAAA" the marker is found at index 15, and adding 7 (the
            // length of "base64,") starts the payload at index 22; a missing marker (-1) or one at
            // index 0 ends the call.
            int startIndex = picUrl.indexOf("base64,");
            if (startIndex <= 0) {
                return;
            }
            Bitmap bitmap = PickImageUtils.base64ToBitmap(picUrl.substring(startIndex + 7));
            try {
                if (bitmap != null) {
                    String imgPath = PickImageUtils.createImagePath(getContext());
                    PickImageUtils.saveBitmap(bitmap, imgPath, 100);
                    //通知相册更新
                    Intent intentBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intentBroadcast.setData(Uri.parse(imgPath));
                    getContext().sendBroadcast(intentBroadcast);

                    Toast.makeText(getActivity(), "图片已保存", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "图片保存失败", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                Toast.makeText(getActivity(), "图片保存失败", Toast.LENGTH_SHORT).show();
            } finally {
                // The bitmap is recycled whether or not the save succeeded, since it is not used
                // after this call.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    protected DSWebChromeClient createWebChromeClient() {
        return new DSWebChromeClient(this);
    }

    /**
     * 构造WebViewClient
     */
    protected DSWebViewClient createWebViewClient() {
        // Only a DNS lookup failure shows the retry overlay; any other reported error hides it.
        return new DSWebViewClient(this) {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                    showErrorView();
                } else {
                    hideErrorView();
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setPageTitle(customTitle);
        // Loading waits until the activity exists, after handleArgs and setupView have filled url
        // and webView.
        loadUrl();
    }


    void showErrorView() {
        // Blanks the page under the same base URL so that the broken page does not remain behind
        // the overlay.
        webView.loadDataWithBaseURL(url, "", "text/html", "utf-8", null);
        loadingErrorView.setVisibility(View.VISIBLE);
    }

    void hideErrorView() {
        loadingErrorView.setVisibility(View.GONE);
    }


    public void loadUrl() {
        // processUrl is a hook that subclasses can override to rewrite the address before each
        // load, including retries; by default it returns the address unchanged.
        webView.loadUrl(processUrl(url));
    }


    /**
     * 处理url
     */
    public String processUrl(String url) {
        return url;
    }


    public boolean canGoBack() {

        // With no url argument there is no back navigation, whatever history the WebView holds.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return webView.canGoBack();
    }


    public void goBack() {
        webView.goBack();
    }


    /**
     * Runs the string through loadUrl, which executes it as script only when it is a javascript:
     * URL; the call does nothing when the fragment is not added, the WebView is gone or the string
     * is empty.
     */
    public void invokeJs(String javaScript) {
        if (this.isAdded()
                && webView != null
                && !TextUtils.isEmpty(javaScript)) {
            webView.loadUrl(javaScript);
        }
    }

    /**
     * 设置界面标题
     */
    public void setPageTitle(String title) {
        setTitle(title);
    }


    /**
     * 判断是否有自定义标题
     */
    public boolean hasCustomTitle() {
        return !TextUtils.isEmpty(customTitle);
    }

    /**
     * Called from DSWebViewClient.onPageStarted to show the address now loading.
     */
    void setUrlStack(String url) {
        urlTextView.setText(url);
    }

    public void setActionBarProgressType(DSActionBar.ProgressBarType type) {
        // The progress helpers do nothing when the host has no DSActionBar.
        if (getDSActionBarHelper().getDSActionBar() != null) {
            getDSActionBarHelper().getDSActionBar().setProgressBarType(type);
        }
    }

    public void setActionBarProgressValue(int value) {
        if (getDSActionBarHelper().getDSActionBar() != null) {
            getDSActionBarHelper().getDSActionBar().setProgressValue(value);
        }
    }


    public void resetActionBarProgress() {
        if (getDSActionBarHelper().getDSActionBar() != null) {
            getDSActionBarHelper().getDSActionBar().resetProgressBar();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // WebView.onResume and onPause exist only from Honeycomb on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
        isActivated = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isActivated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroy errors are ignored and the field is nulled, so loadUrl, goBack and jsTypeOf,
        // which do not check for null, must not run after this; the hybrid handler registered
        // under this fragment's id is then released.
        if (webView != null) {
            webView.removeAllViews();
            try {
                webView.destroy();
                webView.setVisibility(View.GONE);
            } catch (Throwable e) {
            }
            webView = null;
        }
        DSHybridHandlerFactory.destroyHybridHandler(fragmentId());
    }

    @Override
    public boolean canBack() {
        // Returning false after stepping back in the page history keeps the fragment open; only
        // with no history left does the decision go to the parent class.
        if (canGoBack()) {
            goBack();
            return false;
        }
        return super.canBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for the file chooser go to the chrome client, and every other request code goes
        // to the hybrid handler for this fragment.
        if (requestCode == DSWebChromeClient.REQUEST_CODE_FILE_CHOOSE) {
            dsWebChromeClient.onActivityResult(requestCode, resultCode, data);
        } else {
            DSHybridHandlerFactory.onActivityResult(fragmentId(), requestCode, resultCode, data);
        }
    }

    /**
     * 当前Fragment是否可见
     */
    public boolean isActivated() {
        return isActivated && this.isVisible() && getActivity() != null;
    }

    public boolean isUrlStackVisible() {
        return false;
    }

    private OnWebViewBackStatusChangeListener onBackStatusChangeListener;

    public void setOnWebViewBackStatusChangeListener(OnWebViewBackStatusChangeListener onBackStatusChangeListener) {
        this.onBackStatusChangeListener = onBackStatusChangeListener;
    }

    /**
     * 请勿重写，只用于接收webView history变化的通知
     */
    public final void onWebViewHistoryChange() {
        // Called from onPageFinished so the listener learns after each load whether back
        // navigation is now possible.
        if (onBackStatusChangeListener != null && webView != null) {
            onBackStatusChangeListener.onBackStatusChanged(webView, canGoBack());
        }
    }

    /**
     * 判定js函数是否存在
     */
    public final void jsTypeOf(String javaScriptClassName, final JsTypeOfCallback callback) {
        // An empty name is answered false at once, on the calling thread.
        if (TextUtils.isEmpty(javaScriptClassName)) {
            callback.onDone(false);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // The result comes back JSON-quoted, for example "\"function\"" or "\"undefined\"", so
            // a contains check on the lowercased text is used rather than equality.
            webView.evaluateJavascript("javascript:typeof(" + javaScriptClassName + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    callback.onDone(!value.toLowerCase().contains("undefined"));
                    Log.d(value);
                }
            });
        } else {
            // For "window.app.share" the guard becomes "window && window.app && window.app.share";
            // the script reports "window.app.share===true" or "===false" through a hidden iframe
            // that is removed on the next tick.
            String class2 = parseJsObject(javaScriptClassName);
            // The callback is registered before the script runs so that it is already in the map
            // when the reply URL is intercepted.
            jsTypeOfCallbackMap.put(javaScriptClassName, callback);
            String js = "javascript:(function () {if (" + class2 + ") {" + "execute('" + javaScriptClassName + "===true');" +
                    "}else{execute('" + javaScriptClassName + "===false');" +
                    "}function execute(args) { var ifr = document.createElement('iframe');  ifr.style.display = 'none';  document.body.appendChild(ifr); "
                    +
                    "ifr.contentWindow.location.href = 'innertypeof://_?args=' + encodeURIComponent(args);  setTimeout(function() { ifr.parentNode.removeChild(ifr);  }, 0);" +
                    "}" +
                    "})();";
            webView.loadUrl(js);
        }
    }

    /**
     * 提供给WebViewClient调用
     */
    final void invokeJsTypeOfCallback(String args) {
        // tmp[0] is the queried name and tmp[1] the answer; if the fragment is not active, the
        // reply is dropped and the entry stays in the map.
        if (isActivated() && !TextUtils.isEmpty(args) && args.indexOf("===") > 0) {
            String[] tmp = args.split("===");
            if (jsTypeOfCallbackMap.get(tmp[0]) != null) {
                jsTypeOfCallbackMap.get(tmp[0]).onDone("true".equalsIgnoreCase(tmp[1]));
                jsTypeOfCallbackMap.remove(tmp[0]);
            }
        }
    }

    private String parseJsObject(String jsObjectName) {
        // Names without a dot throw, which is why the message suggests a "window." prefix.
        String[] items = jsObjectName.split("\\.");
        if (items.length < 2) {
            throw new RuntimeException("js function " + jsObjectName + " is wrong, maybe window." + jsObjectName);
        }
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < items.length; i++) {
            if (buff.length() > 0) {
                buff.append(" && ");
            }
            for (int j = 0; j <= i; j++) {
                buff.append(items[j] + ".");
            }
            // Each inner loop leaves a trailing dot, so "window.app." becomes "window.app" before
            // the next " && ".
            buff.deleteCharAt(buff.length() - 1);
        }
        return buff.toString();
    }

    public interface OnWebViewBackStatusChangeListener {

        public void onBackStatusChanged(WebView webView, boolean canGoBack);
    }
}

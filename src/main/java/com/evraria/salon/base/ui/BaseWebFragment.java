/*
 * Hosts a web page in a fragment and adapts it to the app. URLs pass through domain switching, an
 * HTTPS upgrade, and then the filling of query placeholders such as ver=* from app info. A URL
 * asking for token=* while logged out is held in pendingUrlByToken and reloaded from
 * onActivityResult once the login screen returns. BaseWebViewClient catches navigation: it reloads
 * http(s) links through the same rewriting, runs ngcjs bridge commands and hands app-scheme links
 * to JumpUtils. The action bar gets a share button, preferring the page's own share function, and
 * a close button. Script dialogs and location prompts become native dialogs.
 */
package com.evraria.salon.base.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.bizutils.ShareUtils;
import com.evraria.salon.common.ScreenShotActivity;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.model.ShareModel;
import com.evraria.salon.model.ShareObjModel;
import com.evraria.salon.util.DSEnvironment;
import com.evraria.salon.util.DomainSwitch;
import com.evraria.salonlibrary.hybrid.DSHybridHandler;
import com.evraria.salonlibrary.hybrid.DSHybridHandlerFactory;
import com.evraria.salonlibrary.hybrid.DSWebChromeClient;
import com.evraria.salonlibrary.hybrid.DSWebFragment;
import com.evraria.salonlibrary.hybrid.DSWebViewClient;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.util.DialogUtils;
import com.evraria.salonlibrary.util.UniqueIdGenerator;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.Locale;

public class BaseWebFragment extends DSWebFragment {

    /**
     * Script function the page may define; when present, the share button calls it instead of
     * native sharing.
     */
    public static final String SHARE_JS_HANDLER_NAME = "window.nativeShare";

    /**
     * Share data from the launch arguments, read in onCreateActionBar to decide whether native
     * sharing is possible.
     */
    ShareObjModel shareObjModel;

    @Override
    public void handleArgs() {
        super.handleArgs();

        // A failed read leaves shareObjModel null, so the fallback below is tried.
        try {
            shareObjModel = getSerializableParam("shareobj", ShareObjModel.class);
        } catch (Exception err) {

        }
        try {
            // Falls back to reading the same argument as a ShareModel and converting it; any
            // exception here, including from a null ShareModel, is swallowed and leaves
            // shareObjModel as it was.
            if (shareObjModel == null || TextUtils.isEmpty(shareObjModel.getShareTitle())) {
                ShareModel shareModel = getSerializableParam("shareobj", ShareModel.class);
                shareObjModel = shareModel.toShareObj();
            }
        } catch (Exception err) {

        }

    }

    @Override
    public void setupView() {
        super.setupView();
        webView.setUserAgent("ngc-pumpkin-android-v1");
    }

    @Override
    public void onCreateActionBar(final DSActionBar actionBar) {
        // Native sharing is possible when either the title or the description is non-empty.
        final boolean canShare = !TextUtils.isEmpty(shareObjModel.getShareTitle()) || !TextUtils.isEmpty(shareObjModel.getShareDesc());
        // The check for the page's share function reports back in a callback, so the share button
        // is added there rather than directly here.
        jsTypeOf(SHARE_JS_HANDLER_NAME, new JsTypeOfCallback() {
            @Override
            public void onDone(final boolean has_defined) {
                if (has_defined || canShare) {
                    actionBar.addAction(R.drawable.ic_share, "ds_n_share", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Prefers the page's own share function; native sharing with the
                            // launch share data is used only when the page has none.
                            if (has_defined) {
                                invokeJs("javascript:" + SHARE_JS_HANDLER_NAME + "()");
                            } else {
                                ShareUtils.BBSShare(getActivity(), shareObjModel, null);
                            }
                        }
                    });
                }
            }
        });
        // The close button is added whatever the share check decides.
        actionBar.addLeftAction(R.drawable.ds_close, "ds_left_close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
    }

    /**
     * URL held back because it asks for a token while logged out; reloaded in onActivityResult
     * after the login screen returns.
     */
    String pendingUrlByToken;

    /**
     * Returns true and records the URL only when it contains token=* and the user is not logged
     * in; checkLogin(true) also opens the login screen.
     */
    private boolean isNeedLogin(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("token=*") && !checkLogin(true)) {
            this.pendingUrlByToken = url;
            return true;
        }
        return false;
    }

    @Override
    public void loadUrl() {
        // A URL that needs login is not loaded now; onActivityResult loads it later.
        if (!isNeedLogin(url)) {
            webView.loadUrl(processUrl(url));
        }
    }

    @Override
    public String processUrl(String url) {
        // Null becomes empty. Domain switching and the HTTPS upgrade run before placeholder
        // filling, so the host check in isFromNGC sees the final domain.
        String newUrl = url == null ? "" : url;
        newUrl = replaceUrl(newUrl);
        newUrl = processUrlParam(newUrl);
        return newUrl;
    }

    private String processUrlParam(String url) {
        // Placeholders are filled only for hosts accepted by isFromNGC, and only after the first
        // '?'. Example, for an accepted host: '.../p?ver=*&x=1' splits into head '.../p?' and
        // param 'ver=*&x=1', and the result is head + 'ver=' + the app's ver value + '&x=1'.
        if (!isFromNGC(url)) {
            return url;
        }
        int index = url.indexOf('?');
        if (index < 0) {
            return url;
        }
        String head = url.substring(0, index + 1);
        String param = url.substring(index + 1);
        // String.replace swaps every occurrence of a placeholder, not just the first.
        if (param.contains("ver=*")) {
            param = param.replace("ver=*", "ver=" + DSEnvironment.getAppInfoByName(getActivity(), "ver"));
        }
        if (param.contains("channel=*")) {
            param = param.replace("channel=*", "channel=" + DSEnvironment.getAppInfoByName(getActivity(), "channel"));
        }
        if (param.contains("nid=*")) {
            param = param.replace("nid=*", "nid=" + DSEnvironment.getAppInfoByName(getActivity(), "nid"));
        }
        // Without login, token=* stays in the URL and the URL is recorded for reload after login;
        // checkLogin(true) also opens the login screen.
        if (param.contains("token=*")) {
            if (checkLogin(true)) {
                param = param.replace("token=*", "token=" + DSEnvironment.getAppInfoByName(getActivity(), "token"));
            } else {
                pendingUrlByToken = url;
            }
        }
        // token=! is filled without the login check that token=* gets.
        if (param.contains("token=!")) {
            param = param.replace("token=!", "token=" + DSEnvironment.getAppInfoByName(getActivity(), "token"));
        }
        if (param.contains("secretkey=*")) {
            param = param.replace("secretkey=*", "secretkey=" + Salon.instance().accountService().secretkey());
        }
        if (param.contains("platform=*")) {
            param = param.replace("platform=*", "platform=" + DSEnvironment.getAppInfoByName(getActivity(), "platform"));
        }
        if (param.contains("apptype=*")) {
            param = param.replace("apptype=*", "apptype=" + DSEnvironment.getAppInfoByName(getActivity(), "apptype"));
        }
        if (param.contains("cityid=*")) {
            param = param.replace("cityid=*", "cityid=" + DSEnvironment.getAppInfoByName(getActivity(), "cityid"));
        }
        if (param.contains("customerLng=*")) {
            param = param.replace("customerLng=*", "customerLng=" + DSEnvironment.getAppInfoByName(getActivity(), "customerLng"));
        }
        if (param.contains("customerLat=*")) {
            param = param.replace("customerLat=*", "customerLat=" + DSEnvironment.getAppInfoByName(getActivity(), "customerLat"));
        }
        if (param.contains("sysVersion=*")) {
            param = param.replace("sysVersion=*", "sysVersion=" + DSEnvironment.getAppInfoByName(getActivity(), "sysVersion"));
        }
        return head + param;
    }

    private String replaceUrl(String url) {
        // Null or empty URLs return empty before reaching the domain switch.
        if (TextUtils.isEmpty(url)) return "";

        DomainSwitch switcher = DomainSwitch.instance();
        url = switcher.wrapDomain(url);
        url = DSEnvironment.turn2Https(url);

        return url;
    }

    public boolean isFromNGC(String url) {
        try {
            // Debug builds treat every URL as the app's own, so placeholders are filled for any
            // host.
            if (DSEnvironment.isDebug()) {
                return true;
            }

            Uri uri = Uri.parse(url);
            // A URL without a host gives null here, the lowercase call throws, and the catch
            // returns false.
            String authority = uri.getHost();
            authority = authority.toLowerCase(Locale.getDefault());
            // Matches only subdomains of the checked suffix; the bare domain does not end with the
            // leading dot.
            if (authority.endsWith(".salonapp.example")) {
                return true;
            }
        } catch (Exception err) {
            return false;
        }
        return false;
    }

    @Override
    public boolean isUrlStackVisible() {
        // Shown in debug builds, otherwise only when isDebugSource is true.
        return DSEnvironment.isDebug() ? true : DSEnvironment.isDebugSource();
    }

    @Override
    protected DSWebViewClient createWebViewClient() {
        return new BaseWebViewClient(this);
    }

    @Override
    protected DSWebChromeClient createWebChromeClient() {
        return new BaseWebViewChromeClient(this);
    }


    public class BaseWebViewClient extends DSWebViewClient {
        public BaseWebViewClient(BaseWebFragment webFragment) {
            super(webFragment);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the web view loading the raw URL; http(s) links are loaded
            // through processUrl instead, or held until login.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (!isNeedLogin(url)) {
                    BaseWebFragment.this.webView.loadUrl(BaseWebFragment.this.processUrl(url));
                }
                return true;
            } else if (url.startsWith("ngcjs://_?")) {
                DSHybridHandler handler = DSHybridHandlerFactory.createHandler(BaseWebFragment.this, url);
                if (handler != null) {
                    handler.exec();
                }
                return true;
            } else if (url.startsWith("sharenanguache://")) {
                JumpUtils.jump2Activity(BaseWebFragment.this.getContext(), url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The share button depends on the page's script, so the action bar is invalidated
            // after each load.
            BaseWebFragment.this.invalidateActionBar();
        }


        @Override
        public boolean onOpenExternalUrlFail(String url) {
            String msg = "打开地址[" + url + "]失败";
            if (url.startsWith("weixin://")) {
                msg = "请在安装微信后，关注\"美业服务号\"公众号";
            }
            DialogUtils.showOneButtonCenterAlert(BaseWebFragment.this.getContext(), msg,
                    "确定", null);
            return true;
        }
    }


    public class BaseWebViewChromeClient extends DSWebChromeClient {
        public BaseWebViewChromeClient(BaseWebFragment webFragment) {
            super(webFragment);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // When the fragment is not active, the script dialog is cancelled and true is
            // returned, so the web view shows no dialog of its own.
            if (!webFragment.isActivated()) {
                result.cancel();
                return true;
            }
            DialogUtils.showOneButtonCenterAlert(BaseWebFragment.this.getContext(), message,
                    "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The page's script stays blocked until the user confirms.
                            result.confirm();
                        }
                    });
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            if (!webFragment.isActivated()) {
                result.cancel();
                return true;
            }
            // The first listener confirms and the second cancels, giving the script true or false.
            DialogUtils.showCenterAlert(BaseWebFragment.this.getContext(), message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.confirm();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.cancel();
                }
            });
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // When the fragment is not active, returns without answering the location request.
            if (!webFragment.isActivated()) {
                return;
            }
            DialogUtils.showCenterAlert(BaseWebFragment.this.getContext(),
                    "是否允许" + origin + "使用您当前的位置？",
                    "允许",
                    "不允许",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The third argument, true, asks the web view to retain the decision
                            // for this origin.
                            callback.invoke(origin, true, true);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.invoke(origin, false, true);
                        }
                    });
        }
    }

    /**
     * Request code matched in onActivityResult to recognise the login screen's result.
     */
    int request_code_login = UniqueIdGenerator.getRequestCode();

    public boolean checkLogin(boolean needTip) {
        // With needTip, a logged-out user gets the quick login screen, started for a result; the
        // return value is the state now, so it is false while that screen is open.
        if (!Salon.instance().accountService().isLogined() && needTip) {
            Intent loginIntent = new Intent(getActivity(), DSFragmentLoaderActivity.class);
            loginIntent.putExtra("_FragmentLoaderActivity_fragment_class_name", FastLoginFragment.class.getName());
            // CLEAR_TOP with SINGLE_TOP reuses a login screen already in the task instead of
            // stacking another.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(loginIntent, request_code_login);
        }
        return Salon.instance().accountService().isLogined();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the login request reloads the pending URL if the user is now logged in;
        // processUrl fills token=* this time.
        if (requestCode == request_code_login) {
            if (Salon.instance().isLogined()) {
                webView.loadUrl(processUrl(pendingUrlByToken));
            }
        }
    }

    @Override
    protected void onScreenShot(String imagePath) {
        Intent intent = new Intent(getContext(), ScreenShotActivity.class);
        intent.putExtra("_image_path", imagePath);
        startActivity(intent);
        // Zero animations make the screenshot screen appear without a transition.
        getActivity().overridePendingTransition(0, 0);
    }
}

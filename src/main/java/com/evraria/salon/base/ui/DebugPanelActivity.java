/*
 * Debug screen that shows device and build info, lets a tester edit and persist the server
 * endpoints and network flags held by DomainSwitch, and exercises a set of widgets. setupView
 * fills the views and loads the endpoint fields through updateView. onClick switches presets and
 * calls updateView again, copies crash or push data, opens URLs or starts OAuth. onDestroy writes
 * every field back to DomainSwitch and saves it. mShareAPI is assigned at the end of setupView and
 * must exist before the login button reaches initLogin, whose listener prints the returned data
 * into loginInfo.
 */
package com.evraria.salon.base.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.fenrenix.salon.app.R;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.util.CrashReportHelper;
import com.evraria.salon.util.DomainSwitch;
import com.evraria.salon.widget.PumpkinLoading;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.download.FileDownloadDialog;
import com.evraria.salonlibrary.guide.GuideHelper;
import com.evraria.salonlibrary.screenshot.Shotter;
import com.evraria.salonlibrary.ui.ImageViewPagerFragment;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.DateTimeUtils;
import com.evraria.salonlibrary.util.ImageUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.PickImageUtils;
import com.evraria.salonlibrary.util.Tag2SpannableStringUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.AdvTextSwitcher;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.ColorBorderTextView;
import com.evraria.salonlibrary.widget.LinkClickSpanTextView;
import com.evraria.salonlibrary.widget.PhoneNumberClickSpanTextView;
import com.evraria.salonlibrary.widget.ScaleBallProgressDialog;
import com.evraria.salonlibrary.widget.fab.FloatingActionButton;
import com.evraria.salonlibrary.widget.fab.ObservableScrollView;
import com.evraria.salonlibrary.widget.fab.ScrollDirectionListener;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 调试面板
 */

public class DebugPanelActivity extends BaseActivityV2 implements View.OnClickListener {

    /**
     * The five URL fields mirror DomainSwitch values, and their text at destroy time is what gets
     * saved, so a manual edit or a preset loaded by the release or test button is kept.
     */
    @InjectView(R.id.txt_api_url)
    EditText txtApiUrl;

    @InjectView(R.id.txt_web_url)
    EditText txtWebUrl;

    @InjectView(R.id.txt_mweb_url)
    EditText txtMWebiUrl;

    @InjectView(R.id.txt_bbs_api_url)
    EditText txtBbsApiUrl;

    @InjectView(R.id.txt_proxy_url)
    EditText txtProxyUrl;

    /**
     * Shows the screenInfo text after tag parsing, and its clickable spans route through
     * JumpUtils.
     */
    @InjectView(R.id.debug_info)
    ColorBorderTextView debugInfo;

    @InjectView(R.id.advtextswitcher)
    AdvTextSwitcher advTextSwitcher;

    @InjectView(R.id.animation_view)
    LottieAnimationView animationView;

    @InjectView(R.id.link_text)
    LinkClickSpanTextView linkClickSpanTextView;

    @InjectView(R.id.phone_text)
    PhoneNumberClickSpanTextView phoneNumberClickSpanTextView;

    @InjectView(R.id.scroll_view)
    ObservableScrollView scrollView;

    /**
     * These three checkboxes map to DomainSwitch's halfError, disableHttps and disableCache
     * values, which updateView loads and onDestroy stores.
     */
    @InjectView(R.id.half_error)
    CheckBox halfErrorCheck;

    @InjectView(R.id.disable_https)
    CheckBox disableHttpsCheck;

    @InjectView(R.id.disable_cache)
    CheckBox disableCacheCheck;

    /**
     * Free-form target that the open-url button passes to JumpUtils.jump2Activity.
     */
    @InjectView(R.id.debug_open_url)
    EditText txtOpenUrl;

    /**
     * Starts out showing a generated QR code, and debugScreenShot replaces it with a captured
     * bitmap.
     */
    @InjectView(R.id.qr_img)
    ImageView qrImageView;

    /**
     * umAuthListener.onComplete fills this with one line per returned key.
     */
    @InjectView(R.id.login_info)
    TextView loginInfo;

    @InjectView(R.id.fab)
    FloatingActionButton fab;

    /**
     * Holds the last action bar state that toggleActionbar applied. It starts true to match a
     * visible bar, so the first scroll-down event changes nothing.
     */
    private boolean mVisible = true;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.debug_panel_activity);
    }

    @Override
    public void setupView() {
        super.setupView();
        // screenInfo is built first. When a tagged span is clicked, the params string it reports
        // is handed unchanged to JumpUtils.
        debugInfo.setText(Tag2SpannableStringUtils.getSpannableString(debugInfo, screenInfo(), new Tag2SpannableStringUtils.OnTextClickListener() {
            @Override
            public void onClick(View view, String text, String params) {
                JumpUtils.jump2Activity(DebugPanelActivity.this, params);
            }
        }));
        try {
            // Encodes a fixed address text as a QR bitmap. If encoding throws, the message is
            // logged and the image view stays empty.
            qrImageView.setImageBitmap(ImageUtils.encodeAsBitmap("示例市示例区示例路1号，示例大厦", 200, 400));
        } catch (Exception exp) {
            Log.e(exp.getLocalizedMessage());
        }

        GuideHelper guideHelper = new GuideHelper(this);
        // A single guide page that highlights txtApiUrl, shown under the key "debug_panel_guide".
        guideHelper.addPage(new GuideHelper.TipData(R.drawable.ic_fresh_guide_look_booking_ticket, new View[]{txtApiUrl})).show("debug_panel_guide");
        // Loads the current DomainSwitch values into the fields and checkboxes.
        updateView();

        // Scrolling down shows the action bar and scrolling up hides it; toggleActionbar drops
        // repeated events in the same direction.
        fab.attachToScrollView(scrollView, new ScrollDirectionListener() {
            @Override
            public void onScrollDown() {
                toggleActionbar(true);
            }

            @Override
            public void onScrollUp() {
                toggleActionbar(false);
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.toast("hello world");
            }
        });
        // The two %s placeholders pair with the two strings that follow the format, and the click
        // listener only toasts the index it receives.
        linkClickSpanTextView
                .setFormat("示例%s第一互联网美发平台%s", "牛逼", "协议")
                .setOnLinkClickListener(new LinkClickSpanTextView.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(LinkClickSpanTextView v, int index) {
                        ToastUtils.toast("index>>" + index);
                    }
                })
                .build();

        // Sample text that mixes several phone number shapes, with and without dashes and area
        // codes and of different lengths, for the span detector to pick out.
        phoneNumberClickSpanTextView.setText("示例第一互联网美发平台0210000000，010-0000000，5550100，13800000000，400-000-0000，13800000");
        phoneNumberClickSpanTextView.build();
        // Must be assigned before initLogin runs, and the login button is its only caller here.
        mShareAPI = UMShareAPI.get(this);

        initTextSwitcher();
    }

    /**
     * Loads four sample lines, steps forward and back once, then starts the switcher with 3000.
     * Item clicks toast the clicked position.
     */
    private void initTextSwitcher() {
        String[] texts = new String[]{
                "Anne: Great!",
                "Cathy: I do not think so.",
                "Jimmy: Cloning your repo...",
                "Aoi: This bug disappeared!",
        };
        advTextSwitcher.setTexts(texts);
        advTextSwitcher.next();
        advTextSwitcher.previous();
        advTextSwitcher.setCallback(new AdvTextSwitcher.Callback() {
            @Override
            public void onItemClick(int position) {
                Toast.makeText(DebugPanelActivity.this, "ITEM@" + position + " Clicked!", Toast.LENGTH_SHORT).show();
            }
        });
        advTextSwitcher.start(3000);
    }

    /**
     * Calls the action bar helper only when the requested state differs from mVisible. For
     * example, three onScrollUp events in a row hide the bar once.
     */
    private void toggleActionbar(boolean visible) {
        if (mVisible != visible) {
            mVisible = visible;
            if (visible) {
                getDSActionBarHelper().showActionBar();
            } else {
                getDSActionBarHelper().hideActionBar();
            }
        }
    }

    /**
     * Copies DomainSwitch's current values into the views. onClick calls it after a preset switch
     * so the fields show the new preset instead of stale text that onDestroy would otherwise write
     * back.
     */
    private void updateView() {
        txtApiUrl.setText(DomainSwitch.instance().getApiUrl());
        txtWebUrl.setText(DomainSwitch.instance().getWebUrl());
        txtMWebiUrl.setText(DomainSwitch.instance().getMWebUrl());
        txtBbsApiUrl.setText(DomainSwitch.instance().getBBSApiUrl());
        txtProxyUrl.setText(DomainSwitch.instance().getProxy());
        halfErrorCheck.setChecked(DomainSwitch.instance().halfError());
        disableHttpsCheck.setChecked(DomainSwitch.instance().disableHttps());
        disableCacheCheck.setChecked(DomainSwitch.instance().disableCache());
    }

    /**
     * Reads the views back into DomainSwitch and then calls saveConfig to persist them. Nothing is
     * stored while the screen is open, so edits reach DomainSwitch only when the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DomainSwitch.instance().setApiUrl(txtApiUrl.getText().toString());
        DomainSwitch.instance().setWebUrl(txtWebUrl.getText().toString());
        DomainSwitch.instance().setMWebUrl(txtMWebiUrl.getText().toString());
        DomainSwitch.instance().setBBSApiUrl(txtBbsApiUrl.getText().toString());
        DomainSwitch.instance().setProxy(txtProxyUrl.getText().toString());
        DomainSwitch.instance().setHalfError(halfErrorCheck.isChecked());
        DomainSwitch.instance().setDisableHttps(disableHttpsCheck.isChecked());
        DomainSwitch.instance().setDisableCache(disableCacheCheck.isChecked());
        DomainSwitch.instance().saveConfig();
    }

    /**
     * The annotation binds the listed ids to this method. The body tells buttons apart by
     * comparing view.getId with R.id constants, and an id that matches none of them is ignored.
     */
    @Override
    @OnClick({2131296738, 2131296739, 2131296934, 2131298363, 2131296960, 2131296736, 2131296963, 2131297573})
    public void onClick(View view) {
        if (view.getId() == R.id.btn_release) {
            DomainSwitch.instance().switch2Release();
            updateView();
        } else if (view.getId() == R.id.btn_test) {
            DomainSwitch.instance().switch2Test();
            updateView();
        } else if (view.getId() == R.id.crash) {
            // Copies the backed-up crash report to the clipboard; a null or empty report only
            // shows a "no crash" toast.
            String crashReport = CrashReportHelper.getReportBak();
            if (TextUtils.isEmpty(crashReport))
                Toast.makeText(this, "no crash", Toast.LENGTH_SHORT).show();
            else {
                AndroidUtils.copy2ClipBoard(this, crashReport);
                Toast.makeText(this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.umeng_token) {
            // Same pattern for the push registration id, where a null or empty id is reported as a
            // failed registration.
            String token = PushAgent.getInstance(this).getRegistrationId();
            if (TextUtils.isEmpty(token)) {
                Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
            } else {
                AndroidUtils.copy2ClipBoard(this, token);
                Toast.makeText(this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
            }

        } else if (view.getId() == R.id.btn_open_url) {
            JumpUtils.jump2Activity(this, txtOpenUrl.getText().toString());
        } else if (view.getId() == R.id.debug_qr) {
            // Opens the scanner, which hands whatever it decodes to ParseQRUrlActivity.
            startActivity(new Intent(this, QRScanActivity.class));
        } else if (view.getId() == R.id.login) {
            // Starts OAuth through mShareAPI, and the outcome arrives in umAuthListener.
            initLogin();
        }
    }

    /**
     * Captures the screen. A non-null bitmap replaces the QR image, a null one leaves it
     * unchanged, and the returned path is not used.
     */
    void debugScreenShot() {
        Shotter.startShotScreen(this, new Shotter.OnShotListener() {
            @Override
            public void onFinish(String path, Bitmap bitmap) {
                if (bitmap != null) {
                    qrImageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    void debugAnimation() {
        ScaleBallProgressDialog dlg = new ScaleBallProgressDialog(this);
        dlg.show();
    }

    void debugPopupMenu() {
        // Shows two menus one after the other. In the first, item 0 opens the camera and any other
        // item opens local images, both with request code 1. The second menu's single delete item
        // is tinted with the red color entry and has an empty handler.
        AlertMenuDialog.showMenu(this, new String[]{"打发呆", "法发大水", "发地方", "ddfdf"}, null, new AlertMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItem(AlertMenuDialog dlg, int which) {
                if (which == 0)
                    PickImageUtils.openCameraImage(DebugPanelActivity.this, 1);
                else
                    PickImageUtils.openLocalImage(DebugPanelActivity.this, 1);
            }
        });

        AlertMenuDialog.showMenu(this, "确定删除该照片", "取消", new String[]{"删除"}, new int[]{R.color.text_color_red}, new AlertMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItem(AlertMenuDialog dlg, int which) {

            }
        });
    }

    void debugDownloadApk() {
        FileDownloadDialog.startDownload(this, "http://download.example/static/app/client.apk");
    }

    void debugLoading() {
        PumpkinLoading loading = new PumpkinLoading(this);
        // Cancelable, so the back key can dismiss the loading dialog.
        loading.setCancelable(true);
        loading.show();
    }

    void debugMultiImageSelector() {
        startActivity(MultiImageSelectorActivity.class);
    }

    /**
     * Passes eleven URLs with is_edit on and selected_index 3, which counted from zero is the
     * fourth URL in the list.
     */
    void debugImageViewPager() {
        ArrayList<String> images = new ArrayList<>();
        images.add("http://pic23.nipic.com/20120831/10705080_094138598194_2.jpg");
        images.add("http://img4.duitang.com/uploads/item/201408/10/20140810150752_2Q25K.jpeg");
        images.add("http://pic31.nipic.com/20130731/10643934_150649261194_2.jpg");
        images.add("http://img5.duitang.com/uploads/item/201408/28/20140828203600_W8cVE.thumb.700_0.jpeg");
        images.add("http://img0.fumuhui.com/20111024/1/2011102418420103600.jpg");
        images.add("http://c.hiphotos.baidu.com/zhidao/pic/item/ae51f3deb48f8c54e6f0d0e23b292df5e1fe7fdf.jpg");
        images.add("http://pic60.nipic.com/file/20150206/20456148_123403289000_2.jpg");
        images.add("http://img.zcool.cn/community/033dd80554c7d3d00000158fc00da09.jpg");
        images.add("http://img.taopic.com/uploads/allimg/130612/235063-13061212021464.jpg");
        images.add("http://pic11.nipic.com/20101029/3889_103104096530_2.jpg");
        images.add("http://pic45.nipic.com/20140802/13372271_213534366167_2.jpg");
        Bundle args = new Bundle();
        args.putStringArrayList("image_urls", images);
        args.putBoolean("is_edit", true);
        args.putInt("selected_index", 3);
        startFragment(ImageViewPagerFragment.class, args);
    }


    /**
     * Plain text with inline <s ...> tags for Tag2SpannableStringUtils. Any exception is logged
     * and the text gathered up to that point is returned.
     */
    public String screenInfo() {
        // Built by appending, so the catch can return whatever was added before a failure. For
        // example, if getPackageInfo throws, nothing has been appended yet and the empty string is
        // returned.
        String str = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);

            str += "current time = " + DateTimeUtils.currentTime("yyyy-MM-dd HH:mm:ss") + "\n\n";
            str += "UmengDeviceToken=" + PushAgent.getInstance(this).getRegistrationId() + "\n";
            str += "isIncludesUmengUpdateSDK=" + PushAgent.getInstance(this).isIncludesUmengUpdateSDK() + "\n\n";
            // Tag markers sit before some sections, and Tag2SpannableStringUtils reads their size,
            // color, bgcolor, length, strike, underline and link attributes.
            str += "<s size=20 color=#ff0a32  bgcolor=#00FF44 length=10 strike=true underline=true link=http://www.baidu.com>";
            str += "GitVersion=" + "81f0b80c" + "\n";
            str += "source=" + AnalyticsConfig.getChannel(this) + '\n';
            // True when the FLAG_DEBUGGABLE bit is set in the installed application's flags, that
            // is, when the masked value is nonzero.
            str += "debuggable=" + ((info.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) + "\n\n";

            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Per-app heap limits in megabytes: the normal limit, then the large-heap limit on the
            // next line.
            str += "memory=" + activityManager.getMemoryClass() + "M" + '\n';
            str += "largeMemory=" + activityManager.getLargeMemoryClass() + "M" + '\n' + "\n";
            str += "<s size=24 color=#ff0a32  bgcolor=#00ba44 length=10 strike=true underline=true link=sharenanguache%3A%2F%2Fdata%2Fschemepage%3Dhairdresserlist>";
            str += "packageName=" + getPackageName() + '\n';
            str += "versionName=" + AndroidUtils.versionName(this) + '\n';
            str += "versionCode=" + AndroidUtils.versionCode(this) + '\n';
            str += "imei=" + AndroidUtils.imei(this) + '\n';
            str += "android.SDK=" + Build.VERSION.SDK_INT + '\n';
            str += "android.VERSION=" + Build.VERSION.RELEASE + '\n';
            str += "android.ID=" + Build.ID + '\n';
            str += "android.BOARD=" + Build.BOARD + '\n';
            str += "android.BRAND=" + Build.BRAND + '\n';
            str += "android.CPU_ABI=" + Build.CPU_ABI + '\n';
            str += "android.DEVICE=" + Build.DEVICE + '\n';
            str += "android.MANUFACTURER=" + Build.MANUFACTURER + '\n';
            str += "<s size=39 color=#ab8976 length=8000>";
            str += "android.MODEL=" + Build.MODEL + '\n';
            str += "android.PRODUCT=" + Build.PRODUCT + '\n';
            str += "android.SERIAL=" + Build.SERIAL + '\n';
            str += "uniqueId=" + AndroidUtils.uniqueId() + '\n';
            str += "deviceId=" + AndroidUtils.getDeviceId(this) + '\n';


            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            // Fills dm in place with the default display's metrics.
            windowManager.getDefaultDisplay().getMetrics(dm);

            str += '\n';
            str += "widthPixels=" + dm.widthPixels + '\n';
            str += "heightPixels=" + dm.heightPixels + '\n';
            str += "density=" + dm.density + '\n';
            str += "densityDpi=" + dm.densityDpi + '\n';
            str += "scaledDensity=" + dm.scaledDensity + '\n';
            str += "xdpi=" + dm.xdpi + '\n';
            str += "ydpi=" + dm.ydpi + '\n';
            // Fixed reference values listed under densityDpi for comparison; for example, a
            // densityDpi of 320 matches the DENSITY_XHIGH line.
            str += "DENSITY_LOW=120" + '\n';
            str += "DENSITY_MEDIUM=160" + '\n';
            str += "DENSITY_TV=213" + '\n';
            str += "DENSITY_HIGH=240" + '\n';
            str += "DENSITY_XHIGH=320" + '\n';
            str += "dm=" + dm.toString() + '\n';
            return str;
        } catch (Exception exp) {
            Log.e(exp.getLocalizedMessage());
        }
        return str;
    }

    /**
     * Assigned in setupView and stays null until then.
     */
    private UMShareAPI mShareAPI;

    /**
     * Requests authorization for SHARE_MEDIA.WEIXIN, and the outcome arrives through
     * umAuthListener.
     */
    void initLogin() {
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        mShareAPI.doOauthVerify(this, platform, umAuthListener);
    }

    /**
     * Reports each OAuth outcome with a toast. Only success changes the screen, by listing the
     * returned data in loginInfo.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(DebugPanelActivity.this, "Authorize succeed", Toast.LENGTH_SHORT).show();
            String info = "";

            // One line per entry, so {uid=1} gives "key= uid and value= 1", and an empty map
            // leaves loginInfo blank.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                info += "key= " + entry.getKey() + " and value= " + entry.getValue() + "\n";
            }

            loginInfo.setText(info);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(DebugPanelActivity.this, "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(DebugPanelActivity.this, "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };
}

/*
 * Decides whether to offer a newer app version and shows the prompt, using update data kept as a
 * JSON string under "appUpdate" in AppConfigUtils. Every accessor re-reads and re-parses that
 * string through root(), so a config update takes effect on the next call. checkUpdate compares
 * versions and calls showUpdateDialog, which throttles optional prompts with a stored timestamp
 * and the configured interval. Confirming downloads from the configured URL or, with no URL, opens
 * the store page for this package.
 */
package com.evraria.salon.bizutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenrenix.salon.app.base.Salon;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.download.FileDownloadHelper;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.DateTimeUtils;
import com.evraria.salonlibrary.util.DialogUtils;
import com.evraria.salonlibrary.util.GetValueFromJsonObjectUtils;
import com.evraria.salonlibrary.util.PreferencesUtils;

/**
 * 描述 更新<br>
 */
public class AppUpdateUtils {

    private AppUpdateUtils() {

    }

    public static AppUpdateUtils instance() {
        return Inner.instance;
    }

    /**
     * With no stored data the default "" does not parse to an object, so getAsJsonObject throws
     * and an empty object is returned; every accessor then yields its default.
     */
    private JsonObject root() {
        try {
            String appUpdateData = AppConfigUtils.instance().getValue("appUpdate", "");
            JsonParser parser = new JsonParser();
            return parser.parse(appUpdateData).getAsJsonObject();

        }catch(Exception e) {
            return new JsonObject();
        }
    }

    public String version() {
        return GetValueFromJsonObjectUtils.getValue(root(), "version", "");
    }

    public String versionNote() {
        return GetValueFromJsonObjectUtils.getValue(root(), "versionNote", "");
    }

    public String downloadUrl() {
        String url =  GetValueFromJsonObjectUtils.getValue(root(), "downUrl", "");
        if(TextUtils.isEmpty(url)) return "";
        if(!url.startsWith("http")) url = "http://"+url;

        return url ;
    }

    public long interval() {
        // The default throttle is one week in milliseconds: 1000 × 3600 × 24 × 7 = 604,800,000.
        return GetValueFromJsonObjectUtils.getValue(root(), "interval", 1000L * 3600 * 24 * 7);
    }

    public boolean isNeedUpdate() {
        // A positive comparison means the configured version ranks above the installed
        // versionName.
        return AndroidUtils.compareVersionName(version(), AndroidUtils.versionName(Salon.instance())) > 0;
    }

    public void checkUpdate(Context ctx) {
        if(isNeedUpdate())
            showUpdateDialog(ctx);
    }

    public boolean isForceUpdate() {
        return GetValueFromJsonObjectUtils.getValue(root(), "forceUpdate", false);
    }

    public void showUpdateDialog(final Context context) {
        // Time of the last optional prompt; forced prompts never update it.
        long lastTime = PreferencesUtils.getLong(context, "show_update_dialog_time");
        // Forced updates skip throttling; otherwise, with the default interval, a prompt last
        // shown six days ago is suppressed and one shown eight days ago appears again.
        if (isForceUpdate() || DateTimeUtils.currentTimeMillis() - lastTime > interval()) {

            // Forced updates pass null as the cancel label.
            DialogUtils.showCenterAlert(context, "最新版本为" + version(), versionNote(),
                    "更新", isForceUpdate() ? null : "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // downloadUrl() is evaluated at tap time, so it reflects the config as
                            // it is then.
                            if (!TextUtils.isEmpty(downloadUrl())) {
                                // download type: 2 for a forced update, 1 otherwise
                                int type = isForceUpdate() ? 2 : 1;
                                FileDownloadHelper.download(context, downloadUrl(), type);
                                // Only optional downloads show the toast about progress in the
                                // notification bar.
                                if (type == 1) {
                                    Toast.makeText(context, "正在更新，通知栏可查看下载进度", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                openMarket(context);
                            }
                            GAStatistics.event(context, "VersionMessageConirmClick");
                            // A forced update keeps its dialog up while the version is too old.
                            if (isForceUpdate()) {
                                showUpdateDialog(context);
                            }
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancel only logs an event; the timestamp was already saved when the
                            // dialog opened.
                            GAStatistics.event(context, "VersionMessageCancelClick");
                        }
                    });

            if (!isForceUpdate()) {
                // Saved as soon as the dialog is shown, before the user responds.
                PreferencesUtils.putLong(context, "show_update_dialog_time", DateTimeUtils.currentTimeMillis());
            }
        }
    }

    private boolean openMarket(Context ctx) {
        try {
            Uri uri = Uri.parse("market://details?id="
                    + ctx.getPackageName());

            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK allows starting the activity from a non-Activity context.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(it);

            return true;
        }catch(Exception ex) {
            return false;
        }
    }

    private static class Inner {
        static AppUpdateUtils instance = new AppUpdateUtils();
    }
}

/*
 * Routes a scanned QR string that arrives URL-encoded in the "qrurl" extra, with no layout of its
 * own. setupView decodes it and branches on the scheme. ngc goes to handleBiz, where only the
 * login host opens QRLoginResultFragment. sharenanguache, or http/https on a salon.example host,
 * goes to JumpUtils, and anything else asks for confirmation before an external VIEW intent. The
 * dialogs and open methods end in finish, and RESULT_OK is set only after a target is started.
 */
package com.evraria.salon.base.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.mine.fragment.QRLoginResultFragment;
import com.evraria.salonlibrary.util.DialogUtils;
import com.evraria.salonlibrary.util.ToastUtils;

import java.net.URLDecoder;
import java.util.Locale;

public class ParseQRUrlActivity extends BaseActivityV2 {
    @Override
    public boolean handIntentArgs() {
        return !TextUtils.isEmpty(getStringParam("qrurl"));
    }

    @Override
    protected void onSetContentView() {

    }

    @Override
    public void setupView() {
        try {
            String url = getStringParam("qrurl");
            if (TextUtils.isEmpty(url)) {
                finish();
                return;
            }
            // Undoes the encoding that QRScanActivity applied, for example "%3A%2F%2F" becomes
            // "://", before the scheme and host are parsed.
            String qrurl = URLDecoder.decode(url, "utf-8");
            final Uri uri = Uri.parse(qrurl);
            // The ngc scheme is compared ignoring case, while sharenanguache is compared exactly.
            if ("ngc".equalsIgnoreCase(uri.getScheme())) {
                handleBiz(uri);
            } else if ("sharenanguache".equals(uri.getScheme())) {
                openNGCUrl(qrurl);
            } else if (("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                    && uri.getHost() != null && isNGCHost(uri.getHost())) {
                openNGCUrl(qrurl);
            } else {
                // Other links need confirmation: the first listener opens the link and the second
                // closes this screen.
                DialogUtils.showCenterAlert(this, "是否打开此链接\n" + qrurl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openExternalUrl(qrurl);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        } catch (Exception exp) {
        }
    }

    /**
     * Checks the last two host labels: "m.salon.example" splits into [m, salon, example] and
     * matches, while "m.salon.other" or a bare "salon" does not.
     */
    private static boolean isNGCHost(String host) {
        // Lower-casing with Locale.US lets a host such as "M.SALON.EXAMPLE" match too.
        String[] labels = host.toLowerCase(Locale.US).split("\\.");
        return labels.length >= 2 && "salon".equals(labels[labels.length - 2]) && "example".equals(labels[labels.length - 1]);
    }

    protected void handleBiz(Uri uri) {
        if ("login".equalsIgnoreCase(uri.getHost())) {
            qrLogin(uri.toString());
        } else {
            DialogUtils.showOneButtonCenterAlert(this, "未能识别" + uri.toString(), "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Hands the full URI string to QRLoginResultFragment as "code", then reports success and
     * closes.
     */
    public void qrLogin(String code) {
        Bundle args = new Bundle();
        args.putString("code", code);
        startFragment(QRLoginResultFragment.class, args);
        setResult(RESULT_OK);
        finish();
    }

    protected void openNGCUrl(String url) {
        JumpUtils.jump2Activity(this, url);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * finish runs even when no activity can handle the link, and RESULT_OK is set only after
     * startActivity returns.
     */
    protected void openExternalUrl(String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            startActivity(intent);
            setResult(RESULT_OK);
        } catch (Exception noe) {
            ToastUtils.toast("open url failed : " + url);
        }
        finish();
    }
}

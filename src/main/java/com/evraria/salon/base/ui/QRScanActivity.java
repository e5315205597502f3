/*
 * Camera scanner screen built on the library's CaptureActivity. It adds a custom action bar and
 * forwards a decoded URI to ParseQRUrlActivity. initActionBar runs after super.onCreate and
 * inflates the bar from a stub when the layout has one. setTitle copies titles into the bar once
 * it exists.
 */
package com.evraria.salon.base.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.google.zxing.client.android.CaptureActivity;
import com.fenrenix.salon.app.R;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.net.URLEncoder;

public class QRScanActivity extends CaptureActivity {

    private DSActionBar actionBar;
    String qrcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.qr_scan_activity);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (actionBar != null)
            actionBar.setTitle(title);
    }

    private void initActionBar() {

        ViewStub actionbarStub = (ViewStub) findViewById(R.id.ds_action_bar_stub);
        if (actionbarStub != null) {
            actionbarStub.inflate();
            actionBar = (DSActionBar) findViewById(R.id.ds_action_bar);
            if (actionBar != null) {
                actionBar.setLeftBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
        // Re-applies the current title so a freshly inflated bar shows it; without the stub, this
        // only sets the window title.
        setTitle(getTitle());
    }

    @Override
    public void handleDecodeUri(Uri uri) {
        try {
            Intent intent = new Intent(this, ParseQRUrlActivity.class);
            // The URI is URL-encoded into the extra, and ParseQRUrlActivity decodes it back.
            // Request code 1 is the only one used here.
            intent.putExtra("qrurl", URLEncoder.encode(uri.toString(), "utf-8"));
            startActivityForResult(intent, 1);
        } catch (Exception exp) {
        }
    }
}

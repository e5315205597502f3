package com.google.zxing.client.android;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the ZXing scanner screen: a camera is a device, so nothing is decoded here. The
 * subclass sets its layout in onSetContentView(). If the screen is started with an Intent whose
 * data Uri is set, that Uri is handed to handleDecodeUri as the decoded text.
 */
public class CaptureActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetContentView();
        Uri uri = getIntent().getData();
        if (savedInstanceState == null && uri != null) {
            handleDecodeUri(uri);
        }
    }

    protected void onSetContentView() {
    }

    public void handleDecodeUri(Uri uri) {
    }
}

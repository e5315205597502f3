package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the multi-image-selector library: a gallery and camera are a device, so this
 * screen picks nothing. It closes at once with RESULT_CANCELED and an empty "select_result" list;
 * the extras it is started with ("max_select_count", "default_list") are not read.
 */
public class MultiImageSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", new ArrayList<String>());
        setResult(RESULT_CANCELED, data);
        finish();
    }
}

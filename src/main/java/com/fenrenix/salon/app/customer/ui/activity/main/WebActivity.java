/*
 * Copies the "web_url" extra into "url" on the launching intent, then runs the base web screen's
 * onCreate.
 */
package com.fenrenix.salon.app.customer.ui.activity.main;

import android.os.Bundle;

import com.evraria.salon.base.ui.BaseWebActivity;

/**
 * 网页页面：打开 "web_url" 给出的链接，标题为 "title"
 */
public class WebActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The copy has to come before super.onCreate, which sets up the page from this same
        // intent.
        getIntent().putExtra("url", getIntent().getStringExtra("web_url"));
        super.onCreate(savedInstanceState);
    }
}

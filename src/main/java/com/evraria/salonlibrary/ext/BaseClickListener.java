/*
 * Click listener with an empty onClick; subclasses supply behaviour by overriding it.
 */
package com.evraria.salonlibrary.ext;

import android.view.View;

/**
 * 点击事件
 */
public class BaseClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
    }
}

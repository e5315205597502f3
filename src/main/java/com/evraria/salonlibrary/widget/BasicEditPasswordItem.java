/*
 * Masks typed characters by giving the field, already built by the BasicEditItem constructor, the
 * text class with the password variation.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * BasicEditItem whose field hides what is typed.
 */
public class BasicEditPasswordItem extends BasicEditItem {

    public BasicEditPasswordItem(Context context) {
        this(context, null);
    }

    public BasicEditPasswordItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}

package com.evraria.salonlibrary.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

/**
 * TextView 文字样式.
 */
public class TextViewUtils {

    private TextViewUtils() {
    }

    /**
     * text with a line through the characters from start (inclusive) to end (exclusive), e.g. an
     * original price.
     */
    public static CharSequence getDeleteLineSpan(Context context, String text, int start, int end) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        start = Math.max(0, start);
        end = Math.min(text.length(), end);
        if (start < end) {
            spannable.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}

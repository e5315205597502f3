/*
 * Finds phone-number-like digit runs in the view's current text and wraps each one in a clickable
 * span that passes the matched string to a listener. The colour, underline and listener setters
 * only store values. build must be called after the text is set: it rebuilds the text from
 * getText().toString(), so any spans already there are dropped.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evraria.salonlibrary.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberClickSpanTextView extends TextView {
    /**
     * The alternatives are tried left to right at each position. For "010-12345678", the 7–11
     * digit run fails on "010", and the two three-part forms fail for lack of a second dash. The
     * last form then matches the whole string.
     */
    private final String teleReg = "((\\d{7,11})|(\\d{3,4}-\\d{3,4}-\\d{1,4})|(\\d{3,4}-\\d{7,8}-\\d{1,4})|(\\d{3,4}-\\d{7,8}))";
    private final Pattern telePattern = Pattern.compile(teleReg);
    /**
     * A new matcher is created on each build.
     */
    private Matcher matcher;
    OnPhoneClickListener onPhoneClickListener;
    int phoneTextColor;
    /**
     * Links are underlined by default.
     */
    boolean underLine = true;

    public PhoneNumberClickSpanTextView(Context context) {
        super(context);
    }

    public PhoneNumberClickSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneNumberClickSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhoneNumberClickSpanTextView setLinkClickTextColor(int color) {
        phoneTextColor = color;
        return this;
    }

    public PhoneNumberClickSpanTextView setUnderline(boolean underline) {
        underLine = underline;
        return this;
    }

    public PhoneNumberClickSpanTextView setOnPhoneClickListener(OnPhoneClickListener onPhoneClickListener) {
        this.onPhoneClickListener = onPhoneClickListener;
        return this;
    }

    public void build() {
        setText(findPhoneNumber(getText().toString()));
    }


    /**
     * Null or empty text is returned unchanged, with no spans.
     */
    private CharSequence findPhoneNumber(String str) {
        if (TextUtils.isEmpty(str))
            return str;
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        String phone;
        int start, end = 0;
        matcher = telePattern.matcher(str);
        while (matcher.find()) {
            phone = matcher.group();
            // search only after the previous match
            start = end + str.substring(end).indexOf(phone);
            // end moves past each match, so the next search starts after it. In "Call 1234567 or
            // 1234567", the first match covers 5–12 and the second is found 4 characters past 12,
            // at 16–23.
            end = start + phone.length();
            phone = str.substring(start, end);
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at a number's edges out of its span.
            builder.setSpan(new PhoneNumberSpan(this, phone, phoneTextColor, underLine), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    //点击接口
    public interface OnPhoneClickListener {
        /**
         * phone is the exact matched text, including any dashes.
         */
        void onPhoneClick(PhoneNumberClickSpanTextView view, String phone);
    }

    private static class PhoneNumberSpan extends ClickableSpan {
        PhoneNumberClickSpanTextView view;
        String phone;
        int color;
        boolean underLine;

        public PhoneNumberSpan(PhoneNumberClickSpanTextView view, String phone, int colorResource, boolean underLine) {
            this.view = view;
            this.phone = phone;
            this.color = colorResource;
            this.underLine = underLine;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(underLine);
            // A zero (unset) value falls back to the default blue. The resulting value is kept for
            // later draws.
            if (color == 0)
                color = view.getResources().getColor(R.color.text_color_blue);
            ds.setColor(color);
        }

        /**
         * Reads the listener from the view at click time, so setting it after build still works.
         */
        @Override
        public void onClick(View widget) {
            if (view.onPhoneClickListener != null) {
                view.onPhoneClickListener.onPhoneClick(view, phone);
            }
        }
    }
}

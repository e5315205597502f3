package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView showing a price inside a text, the price styled on its own. The text is a format with
 * one %s for the price:
 * setTextAndPrice("需付款:￥%s", "88").setPriceSize(px).setPriceColor(color).setStrikeLine(true).build().
 */
public class PriceTextView extends TextView {
    private String format;
    private String price;
    private int priceColor;
    private int priceSize;
    private boolean strikeLine;

    public PriceTextView(Context context) {
        super(context);
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts a new text; the price keeps the view's text colour and size unless set. Nothing is
     * shown until build().
     */
    public PriceTextView setTextAndPrice(String format, String price) {
        this.format = format;
        this.price = price == null ? "" : price;
        this.priceColor = getCurrentTextColor();
        this.priceSize = 0;
        this.strikeLine = false;
        return this;
    }

    public PriceTextView setPriceColor(int color) {
        this.priceColor = color;
        return this;
    }

    /**
     * The price's text size in pixels.
     */
    public PriceTextView setPriceSize(int size) {
        this.priceSize = size;
        return this;
    }

    /**
     * Draws a line through the price, as for an original price.
     */
    public PriceTextView setStrikeLine(boolean strikeLine) {
        this.strikeLine = strikeLine;
        return this;
    }

    public void build() {
        SpannableString text = new SpannableString(String.format(format, price));
        int start = format.indexOf("%s");
        if (start >= 0) {
            int end = start + price.length();
            text.setSpan(new ForegroundColorSpan(priceColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (priceSize > 0) {
                text.setSpan(new AbsoluteSizeSpan(priceSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (strikeLine) {
                text.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
    }
}

/*
 * Shows a format string whose %s placeholders are replaced by argument strings, and turns each
 * inserted argument into a clickable span that reports that argument's index. setFormat does the
 * substitution and records where each argument starts. The colour, underline and listener setters
 * only store values. build must be called last: it reads the colour and underline, attaches the
 * spans and the movement method, and sets the text.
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

import java.util.Arrays;

import com.evraria.salonlibrary.R;
import com.evraria.salonlibrary.util.Log;

public class LinkClickSpanTextView extends TextView {
    /**
     * The format after substitution. Null means the view is showing plain text and build will do
     * nothing.
     */
    String formatStr;
    String[] formatArgs;
    OnLinkClickListener onLinkClickListener;
    int linkTextColor;
    boolean underLine = false;
    /**
     * Start offset in formatStr of each argument, or -1 when no %s was left for it.
     */
    private int[] argStarts;


    public LinkClickSpanTextView(Context context) {
        this(context, null);
    }

    public LinkClickSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkClickSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinkClickSpanTextView setFormat(String format, String... formatArgs) {
        // An empty format or no arguments just shows the format as plain text. Earlier formatted
        // text is cleared so build() leaves it as shown.
        if (TextUtils.isEmpty(format) || formatArgs == null || formatArgs.length == 0) {
            formatStr = null;
            setText(format);
            return this;
        }
        formatStr = format;
        this.formatArgs = formatArgs;
        argStarts = new int[formatArgs.length];
        Arrays.fill(argStarts, -1);
        try {
            int pos = 0;
            int i = 0;
            //按照格式化参数的值进行格式化
            for (String p : formatArgs) {
                // Each pass replaces the first remaining %s. For "Read %s and %s" with "Terms" and
                // "Policy", the first pass finds 5 and gives "Read Terms and %s". The second pass
                // finds 15. Arguments beyond the last placeholder keep -1 and get no span.
                pos = formatStr.indexOf("%s");
                if (pos < 0) {
                    break;
                }
                formatStr = formatStr.substring(0, pos) + p + formatStr.substring(pos + 2);
                argStarts[i++] = pos;
            }
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        }
        return this;
    }

    public LinkClickSpanTextView setLinkClickTextColor(int color) {
        linkTextColor = color;
        return this;
    }

    public LinkClickSpanTextView setUnderline(boolean underline) {
        underLine = underline;
        return this;
    }

    public LinkClickSpanTextView setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
        return this;
    }

    /**
     * Only has an effect after setFormat was given a non-empty format and at least one argument.
     * Call it after setting the colour, underline and listener so that the spans pick them up.
     */
    public void build() {
        //如果没有格式化字串，直接返回
        if (TextUtils.isEmpty(formatStr) || formatArgs == null || formatArgs.length == 0)
            return;
        SpannableStringBuilder builder = new SpannableStringBuilder(formatStr);
        int start, end = 0;
        for (int i = 0; i < formatArgs.length; i++) {
            // Each link starts where setFormat inserted its argument.
            start = argStarts[i];
            if (start < 0) {
                continue;
            }
            //如果找到了，则用一个可点击的span替换
            end = start + formatArgs[i].length();
            // Keeps the span end within the text length.
            end = end > formatStr.length() ? formatStr.length() : end;

            // The argument index i is passed to the span, so the listener receives the position in
            // formatArgs, not a character offset.
            builder.setSpan(new LinkClickableSpan(this, i, linkTextColor, underLine), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        //设置TextView的触摸类
        setMovementMethod(AntiSelectionLineClickableSpan.getInstance());
        // Replaces any text set earlier with the spanned result.
        setText(builder);
    }


    /**
     * Holds the view rather than the listener, so a listener set after build is still the one that
     * gets called.
     */
    private static class LinkClickableSpan extends ClickableSpan {
        LinkClickSpanTextView view;
        int position;
        int color;
        boolean underLine;


        public LinkClickableSpan(LinkClickSpanTextView view, int position, int colorResource, boolean underLine) {
            this.view = view;
            this.position = position;
            this.color = colorResource;
            this.underLine = underLine;
        }

        /**
         * A positive colour is treated as a colour resource id, and zero falls back to the library
         * blue resource. A negative value is used directly as an ARGB colour: an opaque colour
         * such as 0xFFFF0000 is negative as an int.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(underLine);
            int drawColor = color;
            if (color > 0)
                drawColor = view.getResources().getColor(color);
            else if (color == 0) {
                drawColor = view.getResources().getColor(R.color.text_color_blue);
            }
            ds.setColor(drawColor);
        }

        @Override
        public void onClick(View widget) {
            if (view.onLinkClickListener != null) {
                view.onLinkClickListener.onLinkClick(view, position);
            }
        }
    }


    //点击接口
    public interface OnLinkClickListener {
        /**
         * position is the index of the clicked argument in the array passed to setFormat.
         */
        void onLinkClick(LinkClickSpanTextView view, int position);
    }
}

/*
 * Turns inline "<s key=value ...>" markers into styled and optionally clickable text.
 * getSpannableString finds each marker and builds a SpannableItem whose start is the marker's
 * position in the text with all markers removed. It then strips the markers and applies that
 * item's spans from its start for its declared length. SpannableItem parses the marker's
 * attributes into span objects. A link attribute becomes a LinkClickSpanMark placeholder, which is
 * swapped for a ClickableSpan that reports the clicked text and URL to the listener.
 */
package com.evraria.salonlibrary.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts {@code <s ...>} tags in a string into spans on the following text.
 */

public class Tag2SpannableStringUtils {

    /**
     * Placeholder span object that is never attached to the text itself; it is replaced by a
     * ClickableSpan that reads linkUrl.
     */
    private static class LinkClickSpanMark {
        final String linkUrl;

        LinkClickSpanMark(String linkUrl) {
            if (linkUrl != null) {
                // Tag values are split on whitespace and '=', so a link cannot carry those
                // characters raw. URL-decoding lets them arrive encoded, such as %20 for a space.
                // A null link becomes an empty string.
                this.linkUrl = URLDecoder.decode(linkUrl);
            } else {
                this.linkUrl = "";
            }
        }
    }

    /**
     * Matches any "<s" up to the next '>', capturing the attribute text.
     */
    public static final String regxpForTags = "<s([^>]*)>";
    public static final String PROP_LENGTH = "length";
    public static final String PROP_COLOR = "color";
    public static final String PROP_BGCOLOR = "bgcolor";
    public static final String PROP_SIZE = "size";
    public static final String PROP_STRIKE = "strike";
    public static final String PROP_UNDER = "underline";
    public static final String PROP_LINK = "link";

    private Tag2SpannableStringUtils() {
    }

    public static CharSequence getSpannableString(@NonNull final TextView textview,
                                                  @NonNull final String content,
                                                  @Nullable final OnTextClickListener l) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        int lastIndex = 0;
        Pattern p_s = Pattern.compile(regxpForTags);
        Matcher m_s = p_s.matcher(content);
        ArrayList<SpannableItem> list = new ArrayList<>();
        while (m_s.find()) {
            // Subtracting lastIndex, the total length of earlier markers, maps the marker's
            // position in content onto the stripped text. Example: in "ab<s color=red
            // length=2>cdef" the 22-character marker starts at 2, so the span covers "cd" in
            // "abcdef". Any later marker is shifted left by those 22 characters as well.
            SpannableItem spannableItem = new SpannableItem(textview.getContext(), m_s.group(), m_s.start() - lastIndex);
            lastIndex += spannableItem.length();
            list.add(spannableItem);
        }
        // Matcher.replaceAll resets the matcher, so it scans from the start again after the find
        // loop.
        String cleanString = m_s.replaceAll("");
        final SpannableString spannableString = new SpannableString(cleanString);
        for (SpannableItem spannable : list) {
            for (final Object mspan : spannable.spanObjects) {
                // spanLength defaults to 0, so a marker without a usable length attribute styles
                // nothing.
                if (spannable.spanLength() == 0) {
                    continue;
                }
                final int spanStart = spannable.start;
                int spanEnd = spannable.start + spannable.spanLength();
                // Spans are clipped to the text: a start at or past the end is dropped, and an end
                // past it is cut to the length.
                if (spanStart >= spannableString.length()) {
                    continue;
                }
                if (spanEnd >= spannableString.length()) {
                    spanEnd = spannableString.length();
                }
                final int finalSpanEnd = spanEnd;
                if (mspan instanceof LinkClickSpanMark) {
                    ClickableSpan span = new ClickableSpan() {
                        // The empty body stops ClickableSpan from applying its default link color
                        // and underline. Link text keeps only the styles its other attributes add.
                        @Override
                        public void updateDrawState(TextPaint ds) {
                        }

                        @Override
                        public void onClick(View widget) {
                            // The reported text is read from the final string over the same
                            // clipped range the span covers.
                            final String link = spannableString.subSequence(spanStart, finalSpanEnd).toString();
                            if (l != null) {
                                l.onClick(textview, link, ((LinkClickSpanMark) mspan).linkUrl);
                            } else {
                                Log.alert(textview.getContext(), link + " is a link to " + ((LinkClickSpanMark) mspan).linkUrl);
                            }
                        }
                    };
                    spannableString.setSpan(span, spanStart, finalSpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Clickable spans only receive taps once the TextView has a
                    // LinkMovementMethod.
                    textview.setMovementMethod(LinkMovementMethod.getInstance());
                    continue;
                }
                // Each marker's spans are added in attribute order over the same range.
                spannableString.setSpan(mspan, spanStart, finalSpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public interface OnTextClickListener {
        public void onClick(View anchor, String text, String link);
    }

    public static class SpannableItem {

        public final Context context;
        public final String tag;
        public final int start;
        private int spanLength;
        ArrayList<Object> spanObjects;

        /**
         * match() runs in the constructor, so spanObjects and spanLength are complete as soon as
         * the item exists.
         */
        SpannableItem(Context context, String tag, int start) {
            spanObjects = new ArrayList<>();
            this.context = context;
            this.tag = tag;
            this.start = start;
            match();
        }

        /**
         * Length of the raw marker text, which getSpannableString uses to shift later markers'
         * starts.
         */
        public int length() {
            return tag == null ? 0 : tag.length();
        }

        public int spanLength() {
            return spanLength;
        }

        private void match() {
            if (tag == null) {
                return;
            }
            // Example: "<s color=red underline=true>" becomes " color=red underline=true". The
            // empty leading piece after splitting has no '=' and is skipped.
            String content = tag.replace("<s", "").replace(">", "");
            String[] attrs = content.split("\\s+");
            String p, v;
            for (String attr : attrs) {
                // Only the text between the first and second '=' is used as the value. Keys
                // compare case-insensitively, and unknown keys are ignored.
                String[] pkv = attr.split("=");
                if (pkv.length > 1) {
                    p = pkv[0];
                    v = pkv[1];
                    if (PROP_COLOR.equalsIgnoreCase(p)) {
                        spanObjects.add(new ForegroundColorSpan(ColorUtils.parseColor(v)));
                    } else if (PROP_BGCOLOR.equalsIgnoreCase(p)) {
                        spanObjects.add(new BackgroundColorSpan(ColorUtils.parseColor(v)));
                    } else if (PROP_SIZE.equalsIgnoreCase(p)) {
                        // A non-integer size or length is ignored; a repeated length keeps the
                        // last valid value.
                        try {
                            spanObjects.add(new AbsoluteSizeSpan(
                                    DisplayUtils.sp2px(context, Integer.parseInt(v))
                            ));
                        } catch (Exception ignored) {
                        }
                    } else if (PROP_LENGTH.equalsIgnoreCase(p)) {
                        try {
                            spanLength = Integer.parseInt(v);
                        } catch (Exception ignored) {
                        }
                    } else if (PROP_STRIKE.equalsIgnoreCase(p)) {
                        // strike and underline apply only for the value "true", in any letter
                        // case.
                        if ("true".equalsIgnoreCase(v)) {
                            spanObjects.add(new StrikethroughSpan());
                        }
                    } else if (PROP_UNDER.equalsIgnoreCase(p)) {
                        if ("true".equalsIgnoreCase(v)) {
                            spanObjects.add(new UnderlineSpan());
                        }
                    } else if (PROP_LINK.equalsIgnoreCase(p)) {
                        spanObjects.add(new LinkClickSpanMark(v));
                    }
                }
            }
        }
    }
}

/*
 * Builds styled text one piece at a time: append() keeps the new text as pending, the setters only
 * record styles for it, and flush() writes the pending text into the shared SpannableStringBuilder
 * with one span per recorded style. Each append() flushes the previous piece and build() flushes
 * the last one. Styles set before the first append() are not cleared, because flush() returns
 * early while no text is pending, so they apply to the first piece. build() returns the builder
 * itself, so appending after build() changes text already handed out.
 */
package com.evraria.salonlibrary.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StrikethroughSpan;

/**
 * 拼接带样式的文字.
 *
 * <code>
 * SpannableStringUtils.create().append("价格").append("¥100").setForegroundColor(red).build();
 * </code>
 * Each setter styles the text of the last append() only.
 */
public class SpannableStringUtils {

    private SpannableStringUtils() {
    }

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {

        private final SpannableStringBuilder builder = new SpannableStringBuilder();

        // the text of the last append() and its styles, written out by the next append() or build()
        private CharSequence text;
        private boolean hasForegroundColor;
        private int foregroundColor;
        private boolean strikethrough;
        /**
         * -1 means no size span; 0 still passes the >= 0 check in flush() and adds a size span.
         */
        private int fontSize = -1;
        private boolean fontSizeIsDp;
        /**
         * The span object is attached as given, so passing one instance for two pieces moves it to
         * the later piece, as setSpan does with a span already attached.
         */
        private ReplacementSpan backgroundSpan;

        private Builder() {
        }

        public Builder append(CharSequence text) {
            flush();
            this.text = text;
            return this;
        }

        public Builder setForegroundColor(int color) {
            hasForegroundColor = true;
            foregroundColor = color;
            return this;
        }

        public Builder setStrikethrough() {
            strikethrough = true;
            return this;
        }

        /**
         * @param size in dp when isDp is true, else in pixels
         */
        public Builder setFontSize(int size, boolean isDp) {
            fontSize = size;
            fontSizeIsDp = isDp;
            return this;
        }

        /**
         * A span that draws the text itself, e.g. on a rounded background.
         */
        public Builder setBackForgeGroundSpan(ReplacementSpan span) {
            backgroundSpan = span;
            return this;
        }

        public SpannableStringBuilder build() {
            flush();
            return builder;
        }

        private void flush() {
            if (text == null) {
                return;
            }
            // The range is the pending text's place at the end of the builder: with "价格" already
            // written, appending "¥100" gives start 2 and end 6.
            int start = builder.length();
            builder.append(text);
            int end = builder.length();
            // EXCLUSIVE_EXCLUSIVE keeps the next piece, inserted right at end, from taking on this
            // piece's styles.
            int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            if (hasForegroundColor) {
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
            }
            if (strikethrough) {
                builder.setSpan(new StrikethroughSpan(), start, end, flag);
            }
            if (fontSize >= 0) {
                builder.setSpan(new AbsoluteSizeSpan(fontSize, fontSizeIsDp), start, end, flag);
            }
            if (backgroundSpan != null) {
                builder.setSpan(backgroundSpan, start, end, flag);
            }
            // Resetting every style makes the next appended piece start plain.
            text = null;
            hasForegroundColor = false;
            strikethrough = false;
            fontSize = -1;
            fontSizeIsDp = false;
            backgroundSpan = null;
        }
    }
}

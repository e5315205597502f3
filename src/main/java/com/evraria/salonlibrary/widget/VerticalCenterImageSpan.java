/*
 * Centres an image span on the text line. getSize widens the line's font metrics so that the image
 * fits around the text's vertical middle, and draw moves the canvas to that same middle before
 * drawing. Both methods measure from the paint's ascent and descent, so the space reserved and the
 * place drawn agree.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan drawn centred on the middle of the text line instead of sitting on the baseline.
 */
public class VerticalCenterImageSpan extends ImageSpan {

    public VerticalCenterImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect bounds = getDrawable().getBounds();
        if (fm != null) {
            // The line grows only when the image is taller than the text.
            Paint.FontMetricsInt paintFm = paint.getFontMetricsInt();
            // Ascent is negative and descent positive relative to the baseline, so their mean is
            // the text's middle; for example, ascent -20 and descent 6 give -7.
            int centerY = (paintFm.ascent + paintFm.descent) / 2;
            // With middle -7 and a 30px image, the image spans -22 to 8, so ascent becomes -22 and
            // descent becomes 8.
            fm.ascent = Math.min(paintFm.ascent, centerY - bounds.height() / 2);
            fm.descent = Math.max(paintFm.descent, centerY + bounds.height() / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline; adding the middle offset and subtracting half the image height gives
        // the image's top edge, for example 100 - 7 - 15 = 78.
        int transY = y + (fm.ascent + fm.descent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}

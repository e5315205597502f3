/*
 * Lets links in a TextView be clicked without leaving them selected. On touch down and up it maps
 * the touch point to a text offset and looks for a ClickableSpan there; a hit is clicked on up
 * only, the selection is removed and the event is consumed. Other events and touches outside links
 * go to LinkMovementMethod. One shared instance is created on first use.
 */
package com.evraria.salonlibrary.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method that clicks a ClickableSpan on touch up without selecting it, so a tapped link
 * is not left highlighted.
 */
public class AntiSelectionLineClickableSpan extends LinkMovementMethod {
    private static AntiSelectionLineClickableSpan instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new AntiSelectionLineClickableSpan();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts view coordinates to layout coordinates: a touch at x 50 with 16px left
            // padding and no scroll lands at 34.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            // An empty range at offset returns the spans covering it; with several, only the first
            // is clicked.
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
                Selection.removeSelection(buffer);
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}

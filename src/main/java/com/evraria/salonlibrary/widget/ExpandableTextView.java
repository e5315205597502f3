/*
 * Wraps one TextView in a vertical LinearLayout and folds or unfolds it by switching the
 * TextView's line limit on each tap of the layout; setText always brings the text back to the
 * folded state.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text shown in at most three lines, ending in an ellipsis; a tap shows it whole and another tap
 * folds it again.
 */
public class ExpandableTextView extends LinearLayout {
    private static final int COLLAPSED_LINES = 3;

    private final TextView textView;
    /**
     * Starts false, matching the three-line limit the constructor sets, so a new view shows folded
     * text.
     */
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(COLLAPSED_LINES);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                // Integer.MAX_VALUE lifts the line limit, so no line is cut off and the ellipsis
                // disappears.
                textView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }

    /**
     * Sets the text folded.
     */
    public void setText(String text) {
        // Resetting the flag together with the limit keeps them in step, so the next tap on new
        // text expands it.
        expanded = false;
        textView.setMaxLines(COLLAPSED_LINES);
        textView.setText(text);
    }
}

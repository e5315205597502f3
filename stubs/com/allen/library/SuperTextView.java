/*
 * Builds the row in code from an icon, three stacked left texts and a right text; unlike the
 * library, which reads its custom XML attributes for texts and icons, this stub passes attrs only
 * to LinearLayout and ignores them.
 */
package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the SuperTextView library: a plain working row, a left icon, a column of left-top,
 * left and left-bottom texts, and a right text.
 */
public class SuperTextView extends LinearLayout {

    private final ImageView leftIcon;
    private final TextView leftTopText;
    private final TextView leftText;
    private final TextView leftBottomText;
    private final TextView rightText;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftIcon = new ImageView(context);
        addView(leftIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout leftColumn = new LinearLayout(context);
        leftColumn.setOrientation(VERTICAL);
        leftTopText = new TextView(context);
        leftText = new TextView(context);
        leftBottomText = new TextView(context);
        leftColumn.addView(leftTopText);
        leftColumn.addView(leftText);
        leftColumn.addView(leftBottomText);
        addView(leftColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightText = new TextView(context);
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLeftString(CharSequence text) {
        leftText.setText(text);
    }

    public String getLeftString() {
        return leftText.getText().toString();
    }

    public void setLeftTopString(CharSequence text) {
        leftTopText.setText(text);
    }

    public void setLeftBottomString(CharSequence text) {
        leftBottomText.setText(text);
    }

    public void setRightString(CharSequence text) {
        rightText.setText(text);
    }

    public ImageView getLeftIconIV() {
        return leftIcon;
    }
}

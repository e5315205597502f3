/*
 * Horizontal row built in code: the attributes are read and released first, then a title TextView
 * and an EditText are added. A missing title hides the TextView, so the field fills the whole row.
 * Subclasses reach the field through the protected editText, which already exists once this
 * constructor returns.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evraria.salonlibrary.R;

/**
 * Row with a title on the left and an edit field filling the rest. The title and the field's hint
 * come from the BasicItem attributes item_title and item_descHint.
 */
public class BasicEditItem extends LinearLayout {
    protected TextView titleTextView;
    protected EditText editText;

    public BasicEditItem(Context context) {
        this(context, null);
    }

    public BasicEditItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // With null attrs, from the one-argument constructor, both strings come back null.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BasicItem);
        String title = array.getString(R.styleable.BasicItem_item_title);
        String hint = array.getString(R.styleable.BasicItem_item_descHint);
        // The TypedArray must not be read after recycle(), so both values are taken first.
        array.recycle();

        titleTextView = new TextView(context);
        titleTextView.setText(title);
        titleTextView.setVisibility(title == null ? GONE : VISIBLE);
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setHint(hint);
        editText.setSingleLine();
        // Width 0 with weight 1 gives the field all width left after the title.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public TextView getTitleView() {
        return titleTextView;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Empty string, not null, when nothing is typed.
     */
    public String getEditString() {
        return editText.getText().toString();
    }
}

/*
 * A LinearLayout subtype with the two standard constructors and no behavior of its own.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TableHeader extends LinearLayout {
    public TableHeader(Context context) {
        super(context);
    }

    public TableHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

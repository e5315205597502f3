/*
 * Reports every scroll of this list to its nearest ScrollLayout ancestor as the top of the first
 * visible child. It keeps no state: each scroll change walks up the parent chain again, so the
 * list can be moved between layouts.
 */
package com.evraria.salonlibrary.widget.scrolllayout.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.ListView;

import com.evraria.salonlibrary.widget.scrolllayout.ScrollLayout;

/**
 * The list inside a ScrollLayout; its scrolling is reported to the ScrollLayout's listener.
 */
public class ContentListView extends ListView {

    public ContentListView(Context context) {
        super(context);
    }

    public ContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        ViewParent parent = getParent();
        // Skips any number of parents in between; with no ScrollLayout above, the loop ends at
        // null and nothing is reported.
        while (parent != null && !(parent instanceof ScrollLayout)) {
            parent = parent.getParent();
        }
        // An empty list reports 0 because it has no first child.
        if (parent != null) {
            ((ScrollLayout) parent).onChildScroll(getChildCount() > 0 ? getChildAt(0).getTop() : 0);
        }
    }
}

/*
 * Multiplies a view tree's pixel sizes by one factor, in place, walking depth-first from the given
 * root. Nothing records that a view was scaled, so scaling the same view twice compounds the
 * factor.
 */
package com.fenrenix.salon.app.lib.ui.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 按屏幕缩放比重排控件：布局按 720 像素宽的设计稿写成，运行时把宽高、边距、内边距和字号乘以 scale
 */
public class RelayoutViewTool {

    /**
     * Scales the view and, for a ViewGroup, every descendant. Only sizes given in pixels are
     * scaled; MATCH_PARENT and WRAP_CONTENT stay as they are.
     */
    public static void relayoutViewWithScale(View view, float scale) {
        // A scale of exactly 1 would change nothing, so the whole tree is skipped.
        if (view == null || scale == 1f) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive sizes are scaled. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
            // negative, and 0 stays 0. For example, 200 px at scale 1.5 becomes 300.
            if (params.width > 0) {
                params.width = Math.round(params.width * scale);
            }
            if (params.height > 0) {
                params.height = Math.round(params.height * scale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
                // Margins are scaled whatever their sign. Math.round turns 5 px at 1.5 into 8.
                margin.leftMargin = Math.round(margin.leftMargin * scale);
                margin.topMargin = Math.round(margin.topMargin * scale);
                margin.rightMargin = Math.round(margin.rightMargin * scale);
                margin.bottomMargin = Math.round(margin.bottomMargin * scale);
            }
            // Reassigning the params makes the view lay out again with the changed values.
            view.setLayoutParams(params);
        }
        // Padding is scaled even when the view has no layout params.
        view.setPadding(Math.round(view.getPaddingLeft() * scale), Math.round(view.getPaddingTop() * scale),
                Math.round(view.getPaddingRight() * scale), Math.round(view.getPaddingBottom() * scale));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize() is in pixels, so the result is set back in pixels. For example, 24 px
            // at 0.5 becomes 12 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Every child gets the same scale, not a compounded one.
            for (int i = 0; i < group.getChildCount(); i++) {
                relayoutViewWithScale(group.getChildAt(i), scale);
            }
        }
    }
}

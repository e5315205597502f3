package com.evraria.salonlibrary.widget.dividerdrawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

public class DividerUtils {

    /**
     * Lays the divider over the view's current background, which keeps its states and padding.
     */
    public static void addDividersTo(View view, DividerDrawable divider) {
        Drawable background = view.getBackground();
        Drawable[] layers = background == null ? new Drawable[]{divider} : new Drawable[]{background, divider};
        view.setBackgroundDrawable(new LayerDrawable(layers));
    }
}

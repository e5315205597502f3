/*
 * Holds the settings of one swipe menu button. The public setters fill it, and SwipeMenuListView
 * reads the package-private getters when it builds the button views.
 */
package com.evraria.salonlibrary.widget.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: an icon on a background, width in pixels.
 */
public class SwipeMenuItem {
    private Drawable background;
    /**
     * A drawable resource id; the button shows it only when it is above 0, so the default 0 means
     * no icon.
     */
    private int icon;
    private int width;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    Drawable getBackground() {
        return background;
    }

    int getIcon() {
        return icon;
    }

    int getWidth() {
        return width;
    }
}

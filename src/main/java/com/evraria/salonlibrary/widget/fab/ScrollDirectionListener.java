package com.evraria.salonlibrary.widget.fab;

/**
 * onScrollUp: the content moves up (towards its end); onScrollDown: it moves down.
 */
public interface ScrollDirectionListener {
    void onScrollDown();

    void onScrollUp();
}

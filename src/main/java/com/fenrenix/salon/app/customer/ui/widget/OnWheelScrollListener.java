package com.fenrenix.salon.app.customer.ui.widget;

/**
 * The listener interface for receiving onWheelScroll events.
 */
public interface OnWheelScrollListener {

    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingStarted(Object wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingFinished(Object wheel);
}

package com.fenrenix.salon.app.customer.ui.widget;

/**
 * The listener interface for receiving onWheelChanged events.
 */
public interface OnWheelChangedListener {

    /**
     * Callback method to be invoked when current item changed
     *
     * @param wheel    The wheel wheel
     * @param oldValue the old value
     * @param newValue the new value
     */
    void onChanged(Object wheel, int oldValue, int newValue);
}

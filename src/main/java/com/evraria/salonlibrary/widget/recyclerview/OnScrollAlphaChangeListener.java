package com.evraria.salonlibrary.widget.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * The object of type OnScrollAlphaChangeListener calculates vertical scrolled distance to change alpha of title bar.
 * The "maxAlphaChangeDistance" parameter means the distance should be scrolled to achieve alpha=1 from alpha=0 of title bar.
 * The function "onAlphaChange" will be altered according to "maxAlphaChangeDistance" and "scrolledY".
 * In addition, the "onViewTransfor" is called when the scrolled distance crosses 1/3 of "maxAlphaChangeDistance".
 */
public abstract class OnScrollAlphaChangeListener extends RecyclerView.OnScrollListener {

    /**
     * The offset is tracked by summing dy. It matches the real offset only if the list was at the
     * top when attached or at the last reset().
     */
    private int y = 0;
    private boolean needViewTransfor = true;
    private float currentAlpha = 0f;
    private final int maxAlphaChangeDistance;

    /**
     * @param maxAlphaChangeDistance the distance should be scrolled to achieving the largest alpha value.
     */
    public OnScrollAlphaChangeListener(int maxAlphaChangeDistance) {
        this.maxAlphaChangeDistance = maxAlphaChangeDistance;
    }

    /**
     * call when recycler view scrolls.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // A distance of 0 or less disables both callbacks and avoids dividing by zero.
        if (maxAlphaChangeDistance > 0) {
            y += dy;

            // Example: with a distance of 300 and y of 150, alpha is 0.5 and onAlphaChange gets
            // 127.
            float alpha = Math.min(1f, (float) y / maxAlphaChangeDistance);
            if (alpha != currentAlpha) {
                currentAlpha = alpha;
                onAlphaChange((int) (currentAlpha * 255));
            }

            // This fires only when y crosses the threshold (100 for a distance of 300), not on
            // every scroll. Direction comes from the step that crossed.
            boolean _needViewTransfor = y < viewTransforDistance();
            if (needViewTransfor != _needViewTransfor) {
                needViewTransfor = _needViewTransfor;
                onViewTransfor(dy > 0);
            }
        }
    }

    /**
     * Resetting fires no callbacks.
     */
    public void reset() {
        y = 0;
        needViewTransfor = true;
        currentAlpha = 0;
    }

    /**
     * alpha value is at most 255;
     * when alpha == 0, it has been scrolled to top;
     * when alpha == 255, it has been scrolled at least maxAlphaChangeDistance;
     */
    public abstract void onAlphaChange(int alpha);

    /**
     * called when the scrolled distance crosses 1/3 of maxAlphaChangeDistance.
     *
     * @param dirIsOpen true when the scroll that crossed it had dy > 0
     */
    public void onViewTransfor(boolean dirIsOpen) {
    }

    /**
     * 1/3 maxAlphaChangeDistance.
     *
     * @return the scrolled height at which onViewTransfor is triggered
     */
    private int viewTransforDistance() {
        return maxAlphaChangeDistance / 3;
    }

}

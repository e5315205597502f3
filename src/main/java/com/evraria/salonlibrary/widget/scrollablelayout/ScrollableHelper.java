package com.evraria.salonlibrary.widget.scrollablelayout;

import android.view.View;

/**
 * Tells ScrollableLayout whether its scrolling content is at its top.
 */
public class ScrollableHelper {
    private ScrollableContainer currentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.currentScrollableContainer = scrollableContainer;
    }

    /**
     * True when there is no content view or it cannot scroll further up.
     */
    public boolean isTop() {
        View scrollableView = currentScrollableContainer == null ? null : currentScrollableContainer.getScrollableView();
        return scrollableView == null || !scrollableView.canScrollVertically(-1);
    }

    public interface ScrollableContainer {
        View getScrollableView();
    }
}

package com.evraria.salonlibrary.widget.swipemenulistview;

/**
 * Adds the menu items of a row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

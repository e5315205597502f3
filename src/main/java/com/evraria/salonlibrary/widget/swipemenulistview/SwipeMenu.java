package com.evraria.salonlibrary.widget.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed by swiping a row of a SwipeMenuListView, filled by a SwipeMenuCreator.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}

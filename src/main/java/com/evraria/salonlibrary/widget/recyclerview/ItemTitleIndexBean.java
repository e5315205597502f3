/*
 * Immutable pair of a display title and its index label, returned unchanged by the
 * ItemTitleIndexIntf getters that the index bar reads.
 */
package com.evraria.salonlibrary.widget.recyclerview;

public class ItemTitleIndexBean implements ItemTitleIndexIntf {

    private final String title;
    private final String index;

    public ItemTitleIndexBean(String title, String index) {
        this.title = title;
        this.index = index;
    }

    @Override
    public String getItemTitle() {
        return title;
    }

    @Override
    public String getItemIndexing() {
        return index;
    }
}

/*
 * Contract for items that the index bar groups and scrolls to by their indexing string.
 */
package com.evraria.salonlibrary.widget.recyclerview;

public interface ItemTitleIndexIntf {
    /**
     * 标题
     * @return
     */
    String getItemTitle();

    /**
     * 对应的索引
     * @return
     */
    String getItemIndexing();

}

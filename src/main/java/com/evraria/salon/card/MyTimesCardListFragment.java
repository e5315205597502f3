/*
 * Lists in-use cards of type 2, shown with view type 2 and clickable.
 */
package com.evraria.salon.card;

/**
 * 我的次卡list
 */
public class MyTimesCardListFragment extends BaseCardListFragment {
    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public int getCardType() {
        return 2;
    }

    @Override
    public int getCardStatus() {
        return 1;
    }
}

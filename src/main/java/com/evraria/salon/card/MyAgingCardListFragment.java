/*
 * Lists in-use cards of type 1 through the base list, shown with view type 1.
 */
package com.evraria.salon.card;

/**
 * 我的期效卡list
 */
public class MyAgingCardListFragment extends BaseCardListFragment {

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public int getCardType() {
        return 1;
    }

    @Override
    public int getCardStatus() {
        return 1;
    }
}

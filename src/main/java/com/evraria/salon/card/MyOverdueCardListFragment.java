/*
 * Lists cards with status 3 of any type; view type 3 hides the footer and card taps.
 */
package com.evraria.salon.card;

/**
 * 已过期
 */
public class MyOverdueCardListFragment extends BaseCardListFragment {
    @Override
    public int getViewType() {
        return 3;
    }

    @Override
    public int getCardType() {
        return -1;
    }

    @Override
    public int getCardStatus() {
        return 3;
    }

}

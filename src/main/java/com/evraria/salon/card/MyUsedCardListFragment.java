/*
 * Lists cards with status 2 of any type; view type 4 hides the footer and card taps.
 */
package com.evraria.salon.card;

/**
 * 已使用
 */
public class MyUsedCardListFragment extends BaseCardListFragment {
    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    public int getCardType() {
        return -1;
    }

    @Override
    public int getCardStatus() {
        return 2;
    }
}

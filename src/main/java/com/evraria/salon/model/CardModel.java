/*
 * Describes one card with id, number, name, validity text and type and status codes, plus its
 * items, each with a name and a remainder.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的卡包
 */
public class CardModel extends BaseModel {
    public String cardId;
    public String cardNo;
    public String cardName;
    public String availableDate;
    public int cardType;
    public int cardStatus;
    private List<CardItemModel> cardItems;

    /**
     * Stores an empty list on first access when none was set, so the returned list is never null.
     */
    public List<CardItemModel> getCardItems() {
        if (cardItems == null)
            cardItems = new ArrayList<>();

        return cardItems;
    }

    public class CardItemModel extends BaseModel {
        public String itemName;
        public String remainder;
    }
}

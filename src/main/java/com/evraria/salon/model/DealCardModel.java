/*
 * Read-only card record holding an id, a name, colour strings and float amounts for the balance
 * and the gift value. Data is exposed through getters, with no setters.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class DealCardModel extends BaseModel {
    private String dealCardId;
    private String bgColor;
    private String fontColor;
    private String name;//	String	卡片名
    private float corpusAmount;//	float	当前卡余额
    private float grossAmount;//	float	当前卡总额
    private float giftAmount;
    private String btnFontColor;//	String	卡片操作按钮文字颜色
    private String btnBgColor;//	String	卡片操作按钮背影颜色

    public String getName() {
        return name;
    }

    public float getCorpusAmount() {
        return corpusAmount;
    }

    public float getGiftAmount() {
        return giftAmount;
    }

    public String getDealCardId() {
        return dealCardId;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getFontColor() {
        return fontColor;
    }
}

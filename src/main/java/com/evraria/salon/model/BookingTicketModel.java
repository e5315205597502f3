/*
 * Describes a booking ticket with its shop, stylist, time window and a status code, and turns that
 * code into a display label. Identity rests on qrCode: tickets with equal non-empty codes are
 * equal and share a hash, so they deduplicate in hash-based collections.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

public class BookingTicketModel extends BaseModel {
    public String cardNumber;
    public String orderId;
    public String tradeNo;
    public String qrCode;
    public String orderStartTime;
    public String hairdresserName;
    public String hairdresserPhone;
    public long startTime;
    public long endTime;
    public String message;
    public int status;//0 unused,1 used,2 expired,3 invalid
    public int hairdresserType;    //发型师是否开启了随来随剪模式  3 为 开启

    /**
     * True only for hairdresserType 3, the mode noted on the field above.
     */
    public boolean isQuickCut() {
        return hairdresserType == 3;
    }

    private ShopModel shop;

    /**
     * Lazily creates and keeps an empty ShopModel, so callers always get a non-null shop.
     */
    public ShopModel shop() {
        if (shop == null)
            shop = new ShopModel();
        return shop;
    }

    /**
     * Unknown codes such as 7 keep the initial value, which is the same label as status 0.
     */
    public String getStatusText() {
        String strStatus = "待消费";
        switch (status) {
            case 0:
                strStatus = "待消费";
                break;
            case 1:
                strStatus = "已使用";
                break;
            case 2:
                strStatus = "已过期";
                break;
            case 3:
                strStatus = "已失效";
                break;
        }
        return strStatus;
    }

    @Override
    public int hashCode() {
        // Without a code, falls back to the inherited hash, matching equals, which in that case
        // accepts only the same instance.
        if (TextUtils.isEmpty(qrCode))
            return super.hashCode();

        return qrCode.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof BookingTicketModel))
            return false;

        BookingTicketModel other = (BookingTicketModel) obj;

        // A ticket always equals itself; otherwise tickets are equal only when both have a non-empty qrCode and the codes match.
        if (TextUtils.isEmpty(this.qrCode) || TextUtils.isEmpty(other.qrCode))
            return false;

        return this.qrCode.equals(other.qrCode);
    }
}

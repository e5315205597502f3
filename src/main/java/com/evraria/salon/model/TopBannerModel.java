/*
 * Holds a top banner: the order, link, image, count, a success flag and notification messages. The
 * private type is exposed only through isEvaluationType, which is true when type is 1.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class TopBannerModel extends BaseModel {

    /**
     * type : 1
     * orderId : 21017120400001501
     * url : 1
     * img : 1
     * count : 1
     * success : Y
     */

    public String orderId;
    public String url;
    public String img;
    public int count;
    public String success;
    public String[] notifyMsgs;
    private int type;//1评价消息

    public boolean isEvaluationType() {
        return type == 1;
    }
}

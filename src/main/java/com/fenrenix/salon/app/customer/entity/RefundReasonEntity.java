/*
 * Parses a JSON array of refund reasons, each an id plus its text.
 */
package com.fenrenix.salon.app.customer.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RefundReasonEntity {
    public String id;
    public String msg;//  理由

    /**
     * With no catch and no empty check, malformed JSON throws to the caller, unlike
     * OrderEntity.getListData.
     */
    public static List<RefundReasonEntity> getListData(String jsonStr) {
        Gson gson = new Gson();
        List<RefundReasonEntity> refundReasonEntities = gson.fromJson(jsonStr, new TypeToken<List<RefundReasonEntity>>() {
        }.getType());
        return refundReasonEntities;
    }
}

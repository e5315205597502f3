/*
 * Plain holder, with public fields and no logic, for a user message with its contact details and
 * the reply to it.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class AdviceDetailModel extends BaseModel {
    public String userId;
    public String content;
    public String contactWay;
    public String createTime;
    public String reply;
    public String replyUser;
    public String replyTime;
    public boolean valid;
}

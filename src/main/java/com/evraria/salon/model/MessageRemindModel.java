/*
 * Four on/off switches for the reminder kinds like, comment, consultation and station.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

/**
 * 消息提醒
 */
public class MessageRemindModel extends BaseModel {
    public boolean like;
    public boolean comment;
    public boolean consultation;
    public boolean station;
}

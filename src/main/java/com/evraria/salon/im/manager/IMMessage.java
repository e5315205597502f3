/*
 * LitePal row for one cached chat message: messageId, chatId, sendTime, from and to sit beside the
 * whole IMMessageModel serialized in bytes, which IMCache writes and reads back. Each setter
 * returns this so calls can be chained.
 */
package com.evraria.salon.im.manager;

public class IMMessage extends org.litepal.crud.DataSupport {
    private String messageId;
    /**
     * LitePal's auto-assigned row key; IMCache finds rows by messageId or chatId rather than by
     * this.
     */
    private long id;
    private String chatId;
    private long sendTime;
    private String from;
    private String to;
    /**
     * Output of IMMessageModel.toByteArray, the only column IMCache turns back into a model.
     */
    private byte[] bytes;

    public String getMessageId() {
        return messageId;
    }

    public IMMessage setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public long getId() {
        return id;
    }

    public IMMessage setId(long id) {
        this.id = id;
        return this;
    }

    public String getChatId() {
        return chatId;
    }

    public IMMessage setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public long getSendTime() {
        return sendTime;
    }

    public IMMessage setSendTime(long sendTime) {
        this.sendTime = sendTime;
        return this;
    }

    public String getFrom() {
        return from;
    }

    public IMMessage setFrom(String from) {
        this.from = from;
        return this;
    }

    public String getTo() {
        return to;
    }

    public IMMessage setTo(String to) {
        this.to = to;
        return this;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public IMMessage setBytes(byte[] bytes) {
        this.bytes = bytes;
        return this;
    }
}

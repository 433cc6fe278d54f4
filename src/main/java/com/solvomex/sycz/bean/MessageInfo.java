/*
 * Mutable holder for one row of message data: id, title, text, date, type, status, category and
 * parameter strings, plus an int count and an int resource id. Each field is a bare getter/setter
 * pair with no checks, so the object carries whatever the caller copies in, and every String field
 * starts out null.
 */
package com.solvomex.sycz.bean;

/**
 * One row of the message screens: either a message type with its unread count and icon, or one
 * message of a type.
 */
public class MessageInfo {

    private String msgId;
    private String msgTitle;
    private String msgText;
    private String msgDate;
    private String msgType;
    private String msgStatus;
    private String msgCate;
    private String msgParams;
    /**
     * Primitive, so a row that was never given a count shows 0.
     */
    private int cnt;
    /**
     * Starts at -1 instead of Java's default 0, so code that reads it can tell a row whose icon
     * was never assigned from one that was. setResId overwrites it without any check.
     */
    private int resId = -1;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getMsgCate() {
        return msgCate;
    }

    public void setMsgCate(String msgCate) {
        this.msgCate = msgCate;
    }

    public String getMsgParams() {
        return msgParams;
    }

    public void setMsgParams(String msgParams) {
        this.msgParams = msgParams;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}

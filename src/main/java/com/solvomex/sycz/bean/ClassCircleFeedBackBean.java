/*
 * Holds one comment of a circle post: the comment's own id, the post it belongs to, the writer,
 * the text, the time, and the user being replied to. Values are set and read through plain
 * accessors.
 */
package com.solvomex.sycz.bean;

/**
 * One comment on a class-circle post, optionally a reply to another user.
 */
public class ClassCircleFeedBackBean {
    /**
     * Unlike the other ids, which are strings, this id is an int, and it defaults to 0 until set.
     */
    private int id;
    /**
     * The id of the post this comment belongs to, kept as a string.
     */
    private String cycleId;
    private String userId;
    private String userName;
    private String text;
    /**
     * The time is kept as text and is not parsed here.
     */
    private String time;
    /**
     * Both reply fields stay null until set. They describe the user being answered, so a caller
     * setting one should also set the other.
     */
    private String replyUserName;
    private String replyUserId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCycleId() {
        return cycleId;
    }

    public void setCycleId(String cycleId) {
        this.cycleId = cycleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }
}

/*
 * Carries one comment's author, text and optional reply target through getters and setters, with
 * no logic of its own.
 */
package com.solvomex.sycz.bean;

/**
 * One comment shown under a class-circle post, optionally a reply to another user.
 */
public class FeedBackBean {
    /**
     * reviewId is an int and reads 0 until set, while every String field reads null until set.
     */
    private int reviewId;
    private String userId;
    private String userName;
    private String text;
    /**
     * replyUserName and replyUserId are set separately and nothing here ties them together, so one
     * can be filled while the other stays null.
     */
    private String replyUserName;
    private String replyUserId;

    public int getReviewId() {
        return reviewId;
    }

    public void setReviewId(int reviewId) {
        this.reviewId = reviewId;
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

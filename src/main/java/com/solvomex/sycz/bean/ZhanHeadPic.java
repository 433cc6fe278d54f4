package com.solvomex.sycz.bean;

/**
 * One like (点赞) of a circle post: the liker's head picture, id and name, and the like's id
 * (needed to cancel it).
 */
public class ZhanHeadPic {

    private String pic;
    private int praiseId;
    private String praiseUserId;
    private String praiseUserName;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getPraiseId() {
        return praiseId;
    }

    public void setPraiseId(int praiseId) {
        this.praiseId = praiseId;
    }

    public String getPraiseUserId() {
        return praiseUserId;
    }

    public void setPraiseUserId(String praiseUserId) {
        this.praiseUserId = praiseUserId;
    }

    public String getPraiseUserName() {
        return praiseUserName;
    }

    public void setPraiseUserName(String praiseUserName) {
        this.praiseUserName = praiseUserName;
    }
}

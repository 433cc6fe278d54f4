package com.solvomex.sycz.bean;

/**
 * One post in a user's personal circle page: post id, short text, first picture, publish time in
 * milliseconds, and whether it is a video post.
 */
public class PersonalCircleInfo {

    private String cycleId;
    private String name;
    private String pic;
    private long time;
    private boolean video;

    public String getCycleId() {
        return cycleId;
    }

    public void setCycleId(String cycleId) {
        this.cycleId = cycleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}

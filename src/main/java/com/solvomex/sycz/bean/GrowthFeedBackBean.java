package com.solvomex.sycz.bean;

/**
 * One entry of the comment library: its id, text and a selected flag.
 */
public class GrowthFeedBackBean {
    private String id;
    private String feedBack;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFeedBack() {
        return feedBack;
    }

    public void setFeedBack(String feedBack) {
        this.feedBack = feedBack;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

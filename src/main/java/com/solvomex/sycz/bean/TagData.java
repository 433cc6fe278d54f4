package com.solvomex.sycz.bean;

/**
 * Child labels chosen for uploaded class photos, sent in the "add_tag" PublicEvent: the label
 * names (or "no_label") and the matching ids, both comma-joined.
 */
public class TagData {

    private String tag;
    private String stuId;

    public TagData(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }
}

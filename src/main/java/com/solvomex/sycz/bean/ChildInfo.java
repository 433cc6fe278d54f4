/*
 * Describes one child through paired ids and names for its gdn record, its class and its pupil
 * record, plus a picture address. All values are strings that are stored as given.
 */
package com.solvomex.sycz.bean;

/**
 * One of the parent's children: school, class, student id, name and head picture.
 */
public class ChildInfo {
    /**
     * Each level keeps its id beside its display name, so a list can show the name while still
     * holding the matching id.
     */
    private String gdnId;
    private String gdnName;
    private String clsId;
    private String className;
    private String stuId;
    private String name;
    private String pic;

    public String getGdnId() {
        return gdnId;
    }

    public void setGdnId(String gdnId) {
        this.gdnId = gdnId;
    }

    public String getGdnName() {
        return gdnName;
    }

    public void setGdnName(String gdnName) {
        this.gdnName = gdnName;
    }

    public String getClsId() {
        return clsId;
    }

    public void setClsId(String clsId) {
        this.clsId = clsId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * The student id is separate from clsId, and the two are set independently.
     */
    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The picture is held as an address string, and empty or null values pass through unchanged.
     */
    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}

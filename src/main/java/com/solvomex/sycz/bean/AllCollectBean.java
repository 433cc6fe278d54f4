/*
 * Mutable holder keyed by a childId string, carrying two int values, a name, a description, a list
 * of URL strings and a boolean flag, all through plain accessors with no checks.
 */
package com.solvomex.sycz.bean;

import java.util.List;

public class AllCollectBean {
    String childId;
    int serValue;
    /**
     * The explicit 0 matches the int default, so a bean never given a userValue reads 0, the same
     * as serValue.
     */
    int userValue = 0;
    String childName;
    String desc;
    List<String> serUrls;

    public boolean isChangeUrls() {
        return isChangeUrls;
    }

    public void setChangeUrls(boolean changeUrls) {
        isChangeUrls = changeUrls;
    }

    /**
     * Declared after its accessors but read and written by them; it defaults to false until
     * setChangeUrls runs.
     */
    boolean isChangeUrls;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public int getSerValue() {
        return serValue;
    }

    public void setSerValue(int serValue) {
        this.serValue = serValue;
    }

    public int getUserValue() {
        return userValue;
    }

    public void setUserValue(int userValue) {
        this.userValue = userValue;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public List<String> getSerUrls() {
        return serUrls;
    }

    public void setSerUrls(List<String> serUrls) {
        this.serUrls = serUrls;
    }
}

package com.solvomex.sycz.bean;

/**
 * A class offered when creating a growth album (class id and name), with a selected flag.
 */
public class GrowthSelectClassBean {
    private String classId;
    private String className;
    private boolean selected;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

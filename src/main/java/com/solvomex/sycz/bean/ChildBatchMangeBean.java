/*
 * Describes one pupil row by student id, name and class name, plus a selection flag.
 */
package com.solvomex.sycz.bean;

/**
 * A pupil row in the batch change-class / graduate / leave screen, with a selected flag.
 */
public class ChildBatchMangeBean {
    private String stuId;
    private String name;
    private String className;
    /**
     * The selection lives on the bean, so it survives row recycling and the chosen pupils can be
     * collected from the data list. It defaults to false.
     */
    private boolean selected;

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

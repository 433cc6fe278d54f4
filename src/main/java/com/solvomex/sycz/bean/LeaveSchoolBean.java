package com.solvomex.sycz.bean;

/**
 * A teacher or pupil who left the school: id, name, class and selected flag. visable is
 * false when the person cannot be taken back.
 */
public class LeaveSchoolBean {
    private String id;
    private String name;
    private String className;
    private boolean visable = true;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public boolean isVisable() {
        return visable;
    }

    public void setVisable(boolean visable) {
        this.visable = visable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

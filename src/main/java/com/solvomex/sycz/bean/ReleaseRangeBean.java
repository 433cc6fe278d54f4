package com.solvomex.sycz.bean;

/**
 * One choice of a circle post's publish range: a class (id = class id) or, for parents, a child
 * (stuId) in a class; with the school id and the picker's selection flag.
 */
public class ReleaseRangeBean {

    private String id;
    private String name;
    private String stuId;
    private String className;
    private String schoolId;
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

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

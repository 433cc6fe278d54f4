/*
 * Holds one recipe's id, date range, picture address and target classes as strings, set and read
 * through plain accessors with no checks.
 */
package com.solvomex.sycz.bean;

/**
 * One recipe: its id, date range, picture and the classes it applies to.
 */
public class ClassCookDetailBean {
    private String id;
    /**
     * The dates are plain strings. Nothing here parses them or checks that the start comes before
     * the end.
     */
    private String startDate;
    private String endDate;
    private String pic;
    private String className;
    /**
     * All target classes share one string, with className beside it. Any separator between ids is
     * neither parsed nor checked here.
     */
    private String classIds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassIds() {
        return classIds;
    }

    public void setClassIds(String classIds) {
        this.classIds = classIds;
    }
}

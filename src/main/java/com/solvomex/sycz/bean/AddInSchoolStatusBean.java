/*
 * Carries the display fields and ids of one application, read and written through plain accessors
 * with no checks.
 */
package com.solvomex.sycz.bean;

/**
 * One join-school application row. applyType "1" is a teacher application, "2" a parent one;
 * status is the approval state (1 to 4).
 */
public class AddInSchoolStatusBean {
    private String name;
    private String schoolName;
    /**
     * The status is an int, unlike the string ids, so it is compared numerically. Before it is set
     * it is 0, which lies outside the documented 1 to 4.
     */
    private int status;
    private String applyId;
    /**
     * The type is kept as a String, so it is matched against "1" or "2" as text, not as a number.
     */
    private String applyType;
    /**
     * The history id is stored separately from applyId, and each is set on its own.
     */
    private String applyHistoryId;
    private String stuId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public String getApplyHistoryId() {
        return applyHistoryId;
    }

    public void setApplyHistoryId(String applyHistoryId) {
        this.applyHistoryId = applyHistoryId;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }
}

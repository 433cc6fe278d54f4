/*
 * Plain mutable holder of eight String values, each read and written through its own getter and
 * setter with no checks or conversion, so every field stays null until set and empty or odd
 * strings are kept as given.
 */
package com.solvomex.sycz.bean;

/**
 * Fields have package-private access, so other classes in this package can read or change them
 * directly without going through the accessors.
 */
public class AddSchoolInfo {
    /**
     * Identifiers are kept as text, so nothing here parses them or checks a range.
     */
    String applyHistoryId;
    String gdnId;
    String schoolName;
    String className;
    String userType;
    String userTargetId;
    String apvSts;
    String stuId;

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getApplyHistoryId() {
        return applyHistoryId;
    }

    public void setApplyHistoryId(String applyHistoryId) {
        this.applyHistoryId = applyHistoryId;
    }

    public String getGdnId() {
        return gdnId;
    }

    public void setGdnId(String gdnId) {
        this.gdnId = gdnId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserTargetId() {
        return userTargetId;
    }

    public void setUserTargetId(String userTargetId) {
        this.userTargetId = userTargetId;
    }

    public String getApvSts() {
        return apvSts;
    }

    public void setApvSts(String apvSts) {
        this.apvSts = apvSts;
    }
}

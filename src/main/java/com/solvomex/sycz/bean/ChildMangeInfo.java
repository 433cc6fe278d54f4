package com.solvomex.sycz.bean;

/**
 * A class in the pupil management list: name, class id and grade code.
 */
public class ChildMangeInfo {
    private String className;
    private String classCode;
    private String gradeCode;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }
}

/*
 * Plain mutable holder with no logic: each private field is stored by its setter and returned
 * unchanged by its getter, so a list row filled by setters reads back exactly as given.
 */
package com.solvomex.sycz.bean;

/**
 * A class in the class management list: id (-1 when unknown), name and grade.
 */
public class ClassMangeInfo {
    private int classId;
    private String className;
    private String gradeName;
    /**
     * gradeId is a String while classId is an int, so code passing or comparing these ids must
     * convert between the two forms itself.
     */
    private String gradeId;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }
}

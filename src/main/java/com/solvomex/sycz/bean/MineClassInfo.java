/*
 * Holds one class record: numeric class and school codes, a name, a grade type string, an
 * invitation code and a selection flag.
 */
package com.solvomex.sycz.bean;

public class MineClassInfo {
    /**
     * classCode : 29062
     * className : super
     * schoolCode : 985
     * gradeType : 00
     * classInvitationCode : dfadfadf
     */

    private int classCode;
    /**
     * classCode and schoolCode are ints, so a value given as text must be parsed before
     * setClassCode or setSchoolCode, and an unset code reads as 0.
     */
    private String className;
    private int schoolCode;
    private String gradeType;
    private String classInvitationCode;
    /**
     * Package-private and false by default. Setting it on one instance affects no other.
     */
    boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getClassCode() {
        return classCode;
    }

    public void setClassCode(int classCode) {
        this.classCode = classCode;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getSchoolCode() {
        return schoolCode;
    }

    public void setSchoolCode(int schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getGradeType() {
        return gradeType;
    }

    public void setGradeType(String gradeType) {
        this.gradeType = gradeType;
    }

    public String getClassInvitationCode() {
        return classInvitationCode;
    }

    public void setClassInvitationCode(String classInvitationCode) {
        this.classInvitationCode = classInvitationCode;
    }
}

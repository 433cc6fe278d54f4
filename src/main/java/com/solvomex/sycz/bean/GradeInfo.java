package com.solvomex.sycz.bean;

/**
 * A grade (year group) of a kindergarten: id, name and a selected flag.
 */
public class GradeInfo {
    private String gradeId;
    private String gradeName;
    private boolean selected;

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

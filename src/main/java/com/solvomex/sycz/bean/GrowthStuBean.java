/*
 * Holds one student's id, name, status strings and status label, plus a selection flag that starts
 * false.
 */
package com.solvomex.sycz.bean;

public class GrowthStuBean {

    String stuId;
    String stuName;
    /**
     * stuSts and onServiceStuSts are separate fields with separate setters, so changing one never
     * updates the other. stuStsName is likewise not derived from stuSts.
     */
    String stuSts;
    String stuStsName;

    String  onServiceStuSts;

     /**
      * isSelected() and setSelected() read and write this flag on one instance at a time. Nothing
      * here clears the flag on other students when one is selected.
      */
     boolean  isSelected;

    public String getStuStsName() {
        return stuStsName;
    }

    public void setStuStsName(String stuStsName) {
        this.stuStsName = stuStsName;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getStuSts() {
        return stuSts;
    }

    public void setStuSts(String stuSts) {
        this.stuSts = stuSts;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getOnServiceStuSts() {
        return onServiceStuSts;
    }

    public void setOnServiceStuSts(String onServiceStuSts) {
        this.onServiceStuSts = onServiceStuSts;
    }
}

package com.solvomex.sycz.bean.net;

/**
 * One row of the parent's 'more reports' list: the child, the observation category name,
 * the report date and the report address.
 */
public class ParentMoreReportBean {
    private String stuId;
    private String name;
    private String obsName;
    private String date;
    private String rptAddr;

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObsName() {
        return obsName;
    }

    public void setObsName(String obsName) {
        this.obsName = obsName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRptAddr() {
        return rptAddr;
    }

    public void setRptAddr(String rptAddr) {
        this.rptAddr = rptAddr;
    }
}

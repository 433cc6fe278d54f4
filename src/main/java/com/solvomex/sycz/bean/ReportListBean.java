package com.solvomex.sycz.bean;

/**
 * One finished class or school report: id, observation category (id and name), H5 address, how
 * many children (or classes, for a school report) it was made from, and its date.
 */
public class ReportListBean {

    private String rptId;
    private String dcCateId;
    private String rptAddr;
    private String name;
    private int num;
    private String time;
    private boolean schoolReport;

    public String getRptId() {
        return rptId;
    }

    public void setRptId(String rptId) {
        this.rptId = rptId;
    }

    public String getDcCateId() {
        return dcCateId;
    }

    public void setDcCateId(String dcCateId) {
        this.dcCateId = dcCateId;
    }

    public String getRptAddr() {
        return rptAddr;
    }

    public void setRptAddr(String rptAddr) {
        this.rptAddr = rptAddr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSchoolReport() {
        return schoolReport;
    }

    public void setSchoolReport(boolean schoolReport) {
        this.schoolReport = schoolReport;
    }
}

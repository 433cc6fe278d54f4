/*
 * Holds the id, state, name, time and address of one report as strings, set and read through plain
 * accessors.
 */
package com.solvomex.sycz.bean;

/**
 * One report of a child: category name, date, publish state and the report page address.
 */
public class ChildAllReportBean {
    private String rptId;
    /**
     * The state is a string code rather than a boolean, and no value is checked here.
     */
    private String rptSts;
    private String name;
    private String time;
    /**
     * The page address is stored untouched, so code that opens the report receives exactly what
     * was set.
     */
    private String rptAddr;

    public String getRptId() {
        return rptId;
    }

    public void setRptId(String rptId) {
        this.rptId = rptId;
    }

    public String getRptSts() {
        return rptSts;
    }

    public void setRptSts(String rptSts) {
        this.rptSts = rptSts;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRptAddr() {
        return rptAddr;
    }

    public void setRptAddr(String rptAddr) {
        this.rptAddr = rptAddr;
    }
}

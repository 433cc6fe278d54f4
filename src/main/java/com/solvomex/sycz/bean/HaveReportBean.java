/*
 * Plain holder for a pupil's report row; counts, status and address are stored as set, with
 * nothing derived.
 */
package com.solvomex.sycz.bean;

/**
 * A pupil with reports: counts of all reports and of those not yet published, status and
 * report address.
 */
public class HaveReportBean {
    private String id;
    private String name;
    /**
     * num and unReleaseNum are independent ints that read 0 until set. Nothing keeps unReleaseNum
     * at or below num, so with num 5 and unReleaseNum 2, three published reports follow only if
     * the data is consistent.
     */
    private int num;
    private int unReleaseNum;
    /**
     * reportStatus is a String code whose values are not listed here, so compare it as text.
     */
    private String reportStatus;
    private String reportUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getUnReleaseNum() {
        return unReleaseNum;
    }

    public void setUnReleaseNum(int unReleaseNum) {
        this.unReleaseNum = unReleaseNum;
    }

    public String getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }
}

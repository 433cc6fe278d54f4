package com.solvomex.sycz.bean;

/**
 * A pupil row of a data-collection category: progress, count of reports or photos, last
 * date, and whether a report can be generated now.
 */
public class DataCollectChildBean {
    private String id;
    private String name;
    private String date;
    private String percent;
    private boolean reportAlive;
    private int reportNum;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public boolean isReportAlive() {
        return reportAlive;
    }

    public void setReportAlive(boolean reportAlive) {
        this.reportAlive = reportAlive;
    }

    public int getReportNum() {
        return reportNum;
    }

    public void setReportNum(int reportNum) {
        this.reportNum = reportNum;
    }
}

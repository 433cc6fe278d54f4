/*
 * Pairs a reportPic string with a reportId string, both null until set, with no checks between
 * them.
 */
package com.solvomex.sycz.bean;

public class GrowthChangeReportBean {
    String reportPic;
    String reportId;

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getReportPic() {
        return reportPic;
    }

    public void setReportPic(String reportPic) {
        this.reportPic = reportPic;
    }
}

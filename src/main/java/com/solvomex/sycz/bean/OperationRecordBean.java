package com.solvomex.sycz.bean;

/**
 * One entry of a growth album's operation log: title line, detail line, and whether it is drawn
 * with the blue (latest) dot.
 */
public class OperationRecordBean {

    private String title;
    private String detail;
    private boolean blueDot;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isBlueDot() {
        return blueDot;
    }

    public void setBlueDot(boolean blueDot) {
        this.blueDot = blueDot;
    }
}

package com.solvomex.sycz.bean;

/**
 * An observation report that can be attached to a growth album: category name (身体/认知/情感),
 * report date, report id, H5 address and the picker's selection flag.
 */
public class RelateObsReportBean {

    private String id;
    private String name;
    private String date;
    private String rptAddr;
    private boolean selected;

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

    public String getRptAddr() {
        return rptAddr;
    }

    public void setRptAddr(String rptAddr) {
        this.rptAddr = rptAddr;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

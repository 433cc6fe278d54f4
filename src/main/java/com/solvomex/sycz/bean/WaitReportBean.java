package com.solvomex.sycz.bean;

/**
 * A child still waiting for a report: id, name, and which category buttons (身体 st, 认知 rz,
 * 情感 qg) to show because data for that category exists.
 */
public class WaitReportBean {

    private String id;
    private String name;
    private boolean st_btn_isvisable;
    private boolean rz_btn_isvisable;
    private boolean qg_btn_isvisable;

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

    public boolean isSt_btn_isvisable() {
        return st_btn_isvisable;
    }

    public void setSt_btn_isvisable(boolean st_btn_isvisable) {
        this.st_btn_isvisable = st_btn_isvisable;
    }

    public boolean isRz_btn_isvisable() {
        return rz_btn_isvisable;
    }

    public void setRz_btn_isvisable(boolean rz_btn_isvisable) {
        this.rz_btn_isvisable = rz_btn_isvisable;
    }

    public boolean isQg_btn_isvisable() {
        return qg_btn_isvisable;
    }

    public void setQg_btn_isvisable(boolean qg_btn_isvisable) {
        this.qg_btn_isvisable = qg_btn_isvisable;
    }
}

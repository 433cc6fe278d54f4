/*
 * Plain value holder: each of the four String fields is set and read through its own accessor,
 * with no parsing or checks.
 */
package com.solvomex.sycz.bean;

/**
 * One class plan: its id, date range and picture.
 */
public class ClassPlanDetailBean {
    private String id;
    /**
     * startDate and endDate are kept as raw strings, so nothing here parses them, orders them or
     * checks that the start comes before the end.
     */
    private String startDate;
    private String endDate;
    private String pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}

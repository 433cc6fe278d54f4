package com.solvomex.sycz.bean;

/**
 * A pupil of a class growth album: album id, student id, name and whether every page is done.
 * status has both getStatus (Kotlin property "status") and isStatus.
 */
public class GrowthClassChildInfo {
    private int growthId;
    private int stuId;
    private String name;
    private boolean status;

    public int getGrowthId() {
        return growthId;
    }

    public void setGrowthId(int growthId) {
        this.growthId = growthId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getStatus() {
        return status;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}

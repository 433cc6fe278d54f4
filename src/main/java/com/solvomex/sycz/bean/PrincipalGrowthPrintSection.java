/*
 * Groups a date string, a float sumPrice, a meassge string and a list of PrincipalGrowthPrintBean
 * entries. sumPrice is stored as given and is not computed from the list.
 */
package com.solvomex.sycz.bean;

import java.util.List;

public class PrincipalGrowthPrintSection {

    String date;
    /**
     * Stored as a binary float, so a decimal value such as 0.1 is not held exactly. It reads 0
     * when unset.
     */
    float sumPrice;
    String meassge;
    List<PrincipalGrowthPrintBean> growthPrintList;

    public List<PrincipalGrowthPrintBean> getGrowthPrintList() {
        return growthPrintList;
    }

    public void setGrowthPrintList(List<PrincipalGrowthPrintBean> growthPrintList) {
        this.growthPrintList = growthPrintList;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMeassge() {
        return meassge;
    }

    public void setMeassge(String meassge) {
        this.meassge = meassge;
    }

    public float getSumPrice() {
        return sumPrice;
    }

    public void setSumPrice(float sumPrice) {
        this.sumPrice = sumPrice;
    }
}

/*
 * Pairs a display name with the list of GrowthCoverBean materials under it. The setter keeps the
 * given list reference, so changes made through either side show in both.
 */
package com.solvomex.sycz.bean;

import java.util.List;

/**
 * A group of growth-album cover materials shown under one name.
 */
public class AddGrowthBean {
    private String name;
    private List<GrowthCoverBean> growthCoverList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GrowthCoverBean> getGrowthCoverList() {
        return growthCoverList;
    }

    public void setGrowthCoverList(List<GrowthCoverBean> growthCoverList) {
        this.growthCoverList = growthCoverList;
    }
}

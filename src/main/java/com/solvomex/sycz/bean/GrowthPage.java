/*
 * Adapts a page-number string to ItemName: getName returns the value from setPageNum, or null
 * before that, and selection is never stored.
 */
package com.solvomex.sycz.bean;

import com.solvomex.sycz.jinterface.ItemName;

public class GrowthPage implements ItemName {
    String pageNum;
    @Override
    public String getName() {
        return pageNum;
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public boolean isSelected() {
        return false;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }
}

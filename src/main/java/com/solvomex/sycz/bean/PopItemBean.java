package com.solvomex.sycz.bean;

import com.solvomex.sycz.ui.base.pop.PopWindowMenu;

/**
 * One entry of a PopWindowMenu: its text and an optional left icon (0 = none).
 */
public class PopItemBean implements PopWindowMenu.ItemData {

    private String name;
    private int imgId;

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getItemName() {
        return name;
    }

    @Override
    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }
}

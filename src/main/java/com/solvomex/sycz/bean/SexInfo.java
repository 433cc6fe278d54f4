/*
 * Keeps one display name and a selection flag, exposed through ItemName so a generic picker can
 * show the name and toggle the flag.
 */
package com.solvomex.sycz.bean;

import com.solvomex.sycz.jinterface.ItemName;

/**
 * A sex choice ("男"/"女") in the child detail's ItemDialog.
 */
public class SexInfo implements ItemName {

    private String name;
    private boolean selected;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

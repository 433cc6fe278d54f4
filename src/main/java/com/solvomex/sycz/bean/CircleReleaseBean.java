package com.solvomex.sycz.bean;

import com.solvomex.sycz.jinterface.ItemName;

/**
 * A named entry of a choice dialog (e.g. publish text or video, local or class album).
 */
public class CircleReleaseBean implements ItemName {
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

package com.solvomex.sycz.bean;

import com.solvomex.sycz.jinterface.ItemName;

/**
 * A fixed choice offered in an ItemDialog (education level, certificate type, feedback
 * category): its name and selection flag.
 */
public class StudyExpInfo implements ItemName {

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

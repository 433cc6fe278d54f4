package com.solvomex.sycz.bean;

import com.solvomex.sycz.jinterface.ItemName;

/**
 * A named batch operation on the pupils of a class (change class, graduate, leave), offered in
 * a choice dialog.
 */
public class ClassOpertionBean implements ItemName {
    private final String name;
    private boolean selected;

    public ClassOpertionBean(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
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

package com.solvomex.sycz.bean;

import com.solvomex.sycz.jinterface.ItemName;

/**
 * A school the user manages (role 2 or 3), offered in the workbench's school switcher: gdnId and
 * school name.
 */
public class SchoolTitleBean implements ItemName {

    private String id;
    private String name;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

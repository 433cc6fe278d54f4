package com.solvomex.sycz.bean;

/**
 * A selectable named item with an id (a class in TeacherDetailActivity's class picker), as
 * ChooseDialog lists it: a com.solvomex.sycz.jinterface.ItemName.
 */
public class ItemName implements com.solvomex.sycz.jinterface.ItemName {
    private String id;
    private String name;
    private boolean selected;

    public ItemName(String name) {
        this.name = name;
    }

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

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }
}

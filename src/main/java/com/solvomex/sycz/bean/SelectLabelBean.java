package com.solvomex.sycz.bean;

/**
 * A circle-post tag in the label picker: id, name and selection flag. mineFirst marks the
 * "添加标签" entry that opens the add-tag input instead of being selectable.
 */
public class SelectLabelBean {

    private String id;
    private String name;
    private boolean selected;
    private boolean mineFirst;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isMineFirst() {
        return mineFirst;
    }

    public void setMineFirst(boolean mineFirst) {
        this.mineFirst = mineFirst;
    }
}

package com.solvomex.sycz.bean;

/**
 * A guardian relation (id "1" 爸爸 … "8" 阿姨, see Mange.generateRelationList) with the selection
 * flag of ParentRelationDialog.
 */
public class ParentRelationBean {

    private String id;
    private String name;
    private boolean selected;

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
}

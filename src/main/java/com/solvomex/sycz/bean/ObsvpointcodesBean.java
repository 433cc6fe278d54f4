package com.solvomex.sycz.bean;

/**
 * One observation point (data-collection indicator): its id, name and category id, plus the
 * selection flag of the point pickers. Also posted on EventBus when a point is picked.
 */
public class ObsvpointcodesBean {

    private String id;
    private String name;
    private String catId;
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

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

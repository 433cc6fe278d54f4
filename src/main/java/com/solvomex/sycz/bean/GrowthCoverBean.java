package com.solvomex.sycz.bean;

/**
 * A cover material of the growth album: picture, name and a selected flag.
 */
public class GrowthCoverBean {
    private String pic;
    private String name;
    private boolean selected;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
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

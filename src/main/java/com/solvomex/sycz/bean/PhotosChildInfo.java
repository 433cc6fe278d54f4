/*
 * Holds one child's entry for a picker: school id and name, class id and name, student id, name,
 * photo address and a selected flag. It implements ItemName, so code written against that
 * interface reads the label through getName and toggles selection through isSelected and
 * setSelected without knowing this class. The ids stay available to the caller once an entry is
 * chosen.
 */
package com.solvomex.sycz.bean;

import com.solvomex.sycz.jinterface.ItemName;

/**
 * One of the parent's children in the class-photo child picker (ItemDialog): the child's name and
 * photo with the school and class it is in.
 */
public class PhotosChildInfo implements ItemName {

    private String gdnId;
    private String gdnName;
    private String clsId;
    private String className;
    private String stuId;
    /**
     * Backs the ItemName label; stays null if never set.
     */
    private String name;
    private String pic;
    /**
     * Defaults to false and changes only through setSelected, so a single-choice list must clear
     * the other entries itself.
     */
    private boolean selected;

    public String getGdnId() {
        return gdnId;
    }

    public void setGdnId(String gdnId) {
        this.gdnId = gdnId;
    }

    public String getGdnName() {
        return gdnName;
    }

    public void setGdnName(String gdnName) {
        this.gdnName = gdnName;
    }

    public String getClsId() {
        return clsId;
    }

    public void setClsId(String clsId) {
        this.clsId = clsId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    /**
     * Interface method that returns the label a generic ItemName list shows.
     */
    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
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

/*
 * Holds one parent row: relation text, phone, a number, two ids, a name, and a boolean
 * isDeleteVisiable that is false by default.
 */
package com.solvomex.sycz.bean;

public class ParentDetailBean {

    String relate;
    String phone;
    int num;
    String parentId;
    /**
     * releationShipId and parentId are separate strings. Nothing keeps them consistent with relate
     * or with each other.
     */
    String releationShipId;

    String parentName;

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
    /**
     * isDeleteVisiable() and getDeleteVisiable() both return the same field, so they always agree,
     * and setDeleteVisiable is the single setter that writes it.
     */
    public boolean isDeleteVisiable() {
        return isDeleteVisiable;
    }

    public void setDeleteVisiable(boolean deleteVisiable) {
        isDeleteVisiable = deleteVisiable;
    }

    /** Kotlin callers read and write this as the property deleteVisiable. */
    public boolean getDeleteVisiable() {
        return isDeleteVisiable;
    }

    boolean isDeleteVisiable;

    public String getReleationShipId() {
        return releationShipId;
    }

    public void setReleationShipId(String releationShipId) {
        this.releationShipId = releationShipId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getRelate() {
        return relate;
    }

    public void setRelate(String relate) {
        this.relate = relate;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

/*
 * Holds an id and name pair, both kept as strings, with a selection flag that is false until
 * setSelected(true).
 */
package com.solvomex.sycz.bean;

public class MartialInfo {

    /**
     * martId : 70001
     * martName : super
     */

    String martId;
    /**
     * martId is a String although the sample above is numeric, so ids are compared as text.
     */
    String martName;

    boolean isSelected;
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    public String getMartName() {
        return martName;
    }

    public void setMartName(String martName) {
        this.martName = martName;
    }

    public String getMartId() {
        return martId;
    }

    public void setMartId(String martId) {
        this.martId = martId;
    }
}

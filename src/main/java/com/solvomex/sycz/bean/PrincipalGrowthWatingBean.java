/*
 * Holds one waiting album row: name, picture, material, child count, page count, price and date as
 * Strings, plus a selected flag. Keeping the price as text preserves its display form, but any sum
 * over the selected rows must parse each price; for example, "150.00" and "80.50" add to 230.50.
 */
package com.solvomex.sycz.bean;

/**
 * A class growth album waiting to be printed, on the principal's "waiting" tab: name, cover,
 * material, child and page counts, unit price text ("150.00"), date and the tab's selection flag.
 */
public class PrincipalGrowthWatingBean {

    private String name;
    private String pic;
    private String materialName;
    private String childNum;
    private String pageNum;
    /**
     * Parse with BigDecimal or Double.parseDouble before adding. A null price throws, and a
     * non-numeric one throws NumberFormatException.
     */
    private String price;
    private String date;
    /**
     * Defaults to false and only setSelected changes it, so select-all and totals must walk the
     * whole list.
     */
    private boolean selected;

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

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getChildNum() {
        return childNum;
    }

    public void setChildNum(String childNum) {
        this.childNum = childNum;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

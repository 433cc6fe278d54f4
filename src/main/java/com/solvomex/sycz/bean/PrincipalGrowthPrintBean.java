/*
 * Holds one album line of a print order: name, picture, material, child count, page count and date
 * as Strings, with the price as an int. The counts are text while the price is a number, so any
 * arithmetic that mixes them must parse the count strings first.
 */
package com.solvomex.sycz.bean;

/**
 * One class growth album inside a print order (PrincipalGrowthPrintSection): name, cover,
 * material, child and page counts, unit price and date.
 */
public class PrincipalGrowthPrintBean {

    private String name;
    private String pic;
    private String materialName;
    private String childNum;
    private String pageNum;
    /**
     * An int here, while PrincipalGrowthWatingBean keeps its price as text such as "150.00".
     * Moving a row between the two needs a conversion, and an int cannot hold the fractional part.
     */
    private int price;
    private String date;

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

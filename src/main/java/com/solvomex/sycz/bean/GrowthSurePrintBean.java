/*
 * Plain holder for one print-confirmation row; values go in and out through setters and getters,
 * and no totals are computed.
 */
package com.solvomex.sycz.bean;

/**
 * One growth album in the print confirmation list: name, cover, pupil count, material,
 * page count and price.
 */
public class GrowthSurePrintBean {
    private String name;
    private String pic;
    /**
     * childNum, pageNum and price are ints that read 0 until set. No combined figure such as price
     * times pupil count is kept here, so any sum has to be worked out by the caller.
     */
    private int childNum;
    private String materialName;
    private int pageNum;
    /**
     * price is a whole int, and no unit is given for it here.
     */
    private int price;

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

    public int getChildNum() {
        return childNum;
    }

    public void setChildNum(int childNum) {
        this.childNum = childNum;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}

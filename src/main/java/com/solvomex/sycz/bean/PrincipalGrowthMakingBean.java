/*
 * Holds one in-progress album row: name, picture, material name, child count, page count, date and
 * progress as Strings, plus a finished flag. The flag and the progress text are separate fields,
 * so nothing here keeps them in step; the caller must set both together to keep a row consistent.
 */
package com.solvomex.sycz.bean;

/**
 * A class growth album still being made, as listed on the principal's "making" tab: name, cover,
 * material, child and page counts, progress ("10/25") and whether making is finished.
 */
public class PrincipalGrowthMakingBean {

    private String name;
    private String pic;
    private String materialName;
    private String childNum;
    private String pageNum;
    private String date;
    /**
     * Progress as ready-made text. Getting a ratio means splitting and parsing it, guarding
     * against null.
     */
    private String finshNum;
    /**
     * Defaults to false, so a row counts as unfinished until set.
     */
    private boolean finshMaking;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFinshNum() {
        return finshNum;
    }

    public void setFinshNum(String finshNum) {
        this.finshNum = finshNum;
    }

    public boolean isFinshMaking() {
        return finshMaking;
    }

    public void setFinshMaking(boolean finshMaking) {
        this.finshMaking = finshMaking;
    }
}

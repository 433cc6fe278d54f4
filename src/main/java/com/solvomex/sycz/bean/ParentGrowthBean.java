/*
 * Holds one album row with every value a String: class and student album ids, template id and
 * name, student id and name, a date, a picture address and a page count. Nothing is parsed or
 * checked, so callers must convert numeric-looking fields such as the ids and pageNum themselves
 * and handle null for any field never set.
 */
package com.solvomex.sycz.bean;

/**
 * One growth album in the parent's lists: the child, the class and student album ids, the
 * template with its cover and page count, and the date it was submitted for printing.
 */
public class ParentGrowthBean {

    private String clsAlbumId;
    /**
     * Separate from clsAlbumId. A row carries both ids, and neither is derived from the other
     * here.
     */
    private String stuAlbumId;
    private String tplId;
    private String tplName;
    private String stuId;
    private String name;
    private String date;
    private String pic;
    /**
     * Text, so totalling pages across rows needs Integer.parseInt, which throws on null or
     * non-digit values.
     */
    private String pageNum;

    public String getClsAlbumId() {
        return clsAlbumId;
    }

    public void setClsAlbumId(String clsAlbumId) {
        this.clsAlbumId = clsAlbumId;
    }

    public String getStuAlbumId() {
        return stuAlbumId;
    }

    public void setStuAlbumId(String stuAlbumId) {
        this.stuAlbumId = stuAlbumId;
    }

    public String getTplId() {
        return tplId;
    }

    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    public String getTplName() {
        return tplName;
    }

    public void setTplName(String tplName) {
        this.tplName = tplName;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }
}

/*
 * Holds one pupil row of an album; every value is stored and returned as set, with no derived
 * fields, so any progress figure must be built by the caller from page and totalPage.
 */
package com.solvomex.sycz.bean;

/**
 * A pupil of a class growth album: album id, pages done of total, sex, age and status
 * (1 when every page is done).
 */
public class GrowthChildBean {
    private String stuId;
    private String stuAlbumId;
    private String name;
    /**
     * page and totalPage are strings, so showing progress such as "3" of "12" needs both parsed
     * first; null or non-numeric values are not guarded here.
     */
    private String page;
    private String totalPage;
    /**
     * status is an int that reads 0 until set, and nothing here ties it to page and totalPage, so
     * it can disagree with them.
     */
    private int status;
    /**
     * sex and age are raw strings with no format imposed here.
     */
    private String sex;
    private String age;

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getStuAlbumId() {
        return stuAlbumId;
    }

    public void setStuAlbumId(String stuAlbumId) {
        this.stuAlbumId = stuAlbumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}

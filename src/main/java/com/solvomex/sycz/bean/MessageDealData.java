/*
 * Carries a bundle of ids, names, statuses and addresses in one object. Every value is a String,
 * numeric-looking ids included. Each field is independent and starts null until its setter runs.
 */
package com.solvomex.sycz.bean;

public class MessageDealData {

    String url;
    String stuId;
    String stuAlbumId;
    String albumName;
    String clsId;
    String tchId;

    String parentId;
    /**
     * The accessors for this field are getRptAddr and setRptAddr, not getRptH5Addr. Code that
     * refers to the property by name must use rptAddr, while code that reads fields directly sees
     * rptH5Addr.
     */
    String rptH5Addr;
    String stuName;

    /**
     * albumSts is read and written here though its field is declared further down; field order in
     * a Java class does not affect this.
     */
    public String getAlbumSts() {
        return albumSts;
    }

    public void setAlbumSts(String albumSts) {
        this.albumSts = albumSts;
    }

    /**
     * taskId, clsAlbumId and clsName are plain strings with no link to the clsId field. Nothing
     * checks that they describe the same class.
     */
    String taskId;
    String clsAlbumId;
    String clsName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    String albumSts;
    /**
     * apvSts and albumSts are two distinct fields, so setting one leaves the other null.
     */
    String apvSts;
    String applyHistoryId;
    String gdnId;
    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }
    public String getRptAddr() {
        return rptH5Addr;
    }

    public void setRptAddr(String rptAddr) {
        this.rptH5Addr = rptAddr;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getApvSts() {
        return apvSts;
    }

    public void setApvSts(String apvSts) {
        this.apvSts = apvSts;
    }

    public String getApplyHistoryId() {
        return applyHistoryId;
    }

    public void setApplyHistoryId(String applyHistoryId) {
        this.applyHistoryId = applyHistoryId;
    }

    public String getGdnId() {
        return gdnId;
    }

    public void setGdnId(String gdnId) {
        this.gdnId = gdnId;
    }

    public String getClsId() {
        return clsId;
    }

    public void setClsId(String clsId) {
        this.clsId = clsId;
    }

    public String getClsName() {
        return clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getClsAlbumId() {
        return clsAlbumId;
    }

    public void setClsAlbumId(String clsAlbumId) {
        this.clsAlbumId = clsAlbumId;
    }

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

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getTchId() {
        return tchId;
    }

    public void setTchId(String tchId) {
        this.tchId = tchId;
    }
}

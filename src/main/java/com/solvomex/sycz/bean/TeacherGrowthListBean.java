/*
 * Plain record of one album row, with no logic beyond getters and setters. Numeric fields read 0
 * and string fields read null until set.
 */
package com.solvomex.sycz.bean;

/**
 * One class growth album in the teacher's album list: task, album name, material, template,
 * page count, report included (1/0), date, cover, class, progress status and print status.
 */
public class TeacherGrowthListBean {

    /**
     * An int, while clsId and clsAlbumId are strings, so matching ids across these fields needs a
     * conversion.
     */
    private int taskId;
    private String name;
    private String material;
    private String model;
    /**
     * A plain int with no range check, so any value other than the documented 1 or 0 is stored
     * unchanged.
     */
    private int report;
    private int pageNum;
    private String date;
    private String pic;
    /**
     * Defaults to 0 when never set, so a missing value cannot be told apart from a real status 0.
     */
    private int status;
    private String clsId;
    private String clsName;
    private String clsAlbumId;
    /**
     * A second status kept as a string. Nothing in this class ties it to status, so both must be
     * set separately.
     */
    private String albumBussSts;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getReport() {
        return report;
    }

    public void setReport(int report) {
        this.report = report;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getClsAlbumId() {
        return clsAlbumId;
    }

    public void setClsAlbumId(String clsAlbumId) {
        this.clsAlbumId = clsAlbumId;
    }

    public String getAlbumBussSts() {
        return albumBussSts;
    }

    public void setAlbumBussSts(String albumBussSts) {
        this.albumBussSts = albumBussSts;
    }
}

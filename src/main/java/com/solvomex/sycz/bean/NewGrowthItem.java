/*
 * One class serves both kinds of row in a two-level list. The constructor fixes an item type, then
 * the caller fills either the task-level group (task id, name, material, template, report, date,
 * picture) or the class-level group (class album id, class id and name, finished and total counts,
 * status). Both groups exist in every instance, so the fields of the other kind stay at their
 * defaults of 0 or null. getItemType hands the fixed type to the MultiItemEntity adapter, which
 * picks the layout from it.
 */
package com.solvomex.sycz.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Row of the principal's growth-album task list: type 1 is a task (album, material, template,
 * report, date, cover), type 2 one class of that task with its progress and print status.
 */
public class NewGrowthItem implements MultiItemEntity {

    /**
     * Final and set only in the constructor, so a row cannot change kind after it is built; a
     * different kind needs a new object.
     */
    private final int itemType;

    /**
     * Task-level fields start here. On a class-level row they keep their defaults, so a taskId of
     * 0 may only mean the field was never set.
     */
    private int taskId;
    private String name;
    private String materialName;
    private int mtrId;
    private String model;
    private int tplId;
    private String childReport;
    private String date;
    private String pic;

    /**
     * Class-level fields start here and are likewise left at their defaults on task rows.
     */
    private int clsAlbumId;
    private int classId;
    private String className;
    /**
     * Read together with totalNum, for example 10 of 25 done. Both are ints, so a ratio must guard
     * against a totalNum of 0 and cast before dividing, because 10/25 in int arithmetic is 0.
     */
    private int finshNum;
    private int totalNum;
    private int status;
    /**
     * Kept as text beside the int status. They are two separate values, and neither is derived
     * from the other here.
     */
    private String albumBussSts;

    /**
     * Any int is accepted as given; the layout it leads to depends on which types the adapter
     * registers.
     */
    public NewGrowthItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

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

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public int getMtrId() {
        return mtrId;
    }

    public void setMtrId(int mtrId) {
        this.mtrId = mtrId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getTplId() {
        return tplId;
    }

    public void setTplId(int tplId) {
        this.tplId = tplId;
    }

    public String getChildReport() {
        return childReport;
    }

    public void setChildReport(String childReport) {
        this.childReport = childReport;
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

    public int getClsAlbumId() {
        return clsAlbumId;
    }

    public void setClsAlbumId(int clsAlbumId) {
        this.clsAlbumId = clsAlbumId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getFinshNum() {
        return finshNum;
    }

    public void setFinshNum(int finshNum) {
        this.finshNum = finshNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAlbumBussSts() {
        return albumBussSts;
    }

    public void setAlbumBussSts(String albumBussSts) {
        this.albumBussSts = albumBussSts;
    }
}

/*
 * Stores one queued file transfer as a LitePal record. Its fields cover both directions, along
 * with the isUpload flag, the owner ids, a status code and a progress value. Apart from the
 * accessors it has only compareTo, which sorts records by queue time and then by id, so a list of
 * pending transfers keeps a stable order.
 */
package com.solvomex.sycz.db;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;
import java.util.Date;

/**
 * One file to upload (localPath to the object-store key url) or download (url to localPath), kept
 * by LitePal while it is pending and posted through EventBus by UploadService/DownImgService.
 * status: 1 done, 2 failed (4 and 5 are set by callers before starting); from: the screen kind.
 * Ordered as queued (date, then id), the order UploadStatusActivity lists them in.
 */
public class DownUploadImgInfo extends LitePalSupport implements Serializable, Comparable<DownUploadImgInfo> {
    private long id;
    private String url;
    private String localPath;
    private String fileName;
    private Date date;
    /**
     * from and status are plain ints with no checks, so values outside the documented codes are
     * stored as they are.
     */
    private int from;
    private int isUpload;
    private String schoolId;
    private String classId;
    private String userId;
    private String stuId;
    private String tag;
    private int status;
    /**
     * progress is stored as given; nothing here bounds it to a range.
     */
    private int progress;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Compares by date first, reading a null date as 0 ms, then by id. For example, dates 1000 and
     * 2000 give -1 at once. Equal dates with ids 7 and 3 give 1, so id 3 sorts first. A null date
     * against 500 compares 0 with 500 and sorts first. Records with equal dates and equal ids
     * compare as 0, and a null other throws NullPointerException.
     */
    @Override
    public int compareTo(DownUploadImgInfo other) {
        int byDate = Long.compare(date == null ? 0 : date.getTime(), other.date == null ? 0 : other.date.getTime());
        return byDate != 0 ? byDate : Long.compare(id, other.id);
    }
}

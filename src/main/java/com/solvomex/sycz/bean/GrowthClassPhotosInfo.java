package com.solvomex.sycz.bean;

/**
 * One photo offered for a growth-album page (photo id and address).
 */
public class GrowthClassPhotosInfo {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

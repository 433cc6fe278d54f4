/*
 * Stores two image path strings, picpath and picpath_big, behind plain getters and setters, and
 * both stay null until set.
 */
package com.solvomex.sycz.bean;

public class PicPathBean {
    private String picpath;
    private String picpath_big;

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public String getPicpath_big() {
        return picpath_big;
    }

    public void setPicpath_big(String picpath_big) {
        this.picpath_big = picpath_big;
    }
}

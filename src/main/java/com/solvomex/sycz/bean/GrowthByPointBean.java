/*
 * Mutable record of a pic, a name, a finished flag, a pageJson string, an int dtlId and a
 * localPicPath, with plain accessors and no checks.
 */
package com.solvomex.sycz.bean;

public class GrowthByPointBean {
    String pic;
    String name;
    /**
     * Defaults to false; its accessors are isFinsh and setFinsh.
     */
    boolean isFinsh;
    String pageJson;
    int dtlId;
    /**
     * Kept apart from pic; nothing here picks one over the other or keeps them in sync.
     */
    String localPicPath;

    public String getLocalPicPath() {
        return localPicPath;
    }

    public void setLocalPicPath(String localPicPath) {
        this.localPicPath = localPicPath;
    }

    public int getDtlId() {
        return dtlId;
    }

    public void setDtlId(int dtlId) {
        this.dtlId = dtlId;
    }

    public String getPageJson() {
        return pageJson;
    }

    public void setPageJson(String pageJson) {
        this.pageJson = pageJson;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFinsh() {
        return isFinsh;
    }

    public void setFinsh(boolean finsh) {
        isFinsh = finsh;
    }
}

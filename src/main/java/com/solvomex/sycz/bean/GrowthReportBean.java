package com.solvomex.sycz.bean;

import java.io.Serializable;

/**
 * A report page of a pupil's growth album (picture, name, page JSON). addFlag marks the
 * placeholder shown when a category has no report yet. Serializable: passed in an Intent.
 */
public class GrowthReportBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String pic;
    private String pageJson;
    private boolean addFlag;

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

    public String getPageJson() {
        return pageJson;
    }

    public void setPageJson(String pageJson) {
        this.pageJson = pageJson;
    }

    public boolean isAddFlag() {
        return addFlag;
    }

    public void setAddFlag(boolean addFlag) {
        this.addFlag = addFlag;
    }
}

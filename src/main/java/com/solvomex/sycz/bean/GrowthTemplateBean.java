/*
 * Stores one template entry's four String fields, each read and written through its own accessor
 * with no logic.
 */
package com.solvomex.sycz.bean;

/**
 * A page template of a growth-album theme: theme name, page id, page name and picture.
 */
public class GrowthTemplateBean {
    /**
     * Every instance carries its own themeName, and nothing here groups pages by theme, so
     * grouping has to compare this string.
     */
    private String themeName;
    private String pageId;
    private String pageName;
    private String pic;

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}

/*
 * Models a template reply as nested lists: result holds themeList, each theme holds its pageList,
 * and each page is a flat record. Walking it takes two loops, themes outside and pages inside. Any
 * level may be null if it was never set, since nothing here creates the lists, and no method does
 * more than read or write one field.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply listing growth-album page templates grouped by theme.
 */
public class SelectModelBean {
    private ResultBean result;
    private String returnCode;
    private String returnMsg;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public static class ResultBean {
        /**
         * The list given to setThemeList is stored by reference, so later changes to that list
         * show through getThemeList.
         */
        private List<ThemeListBean> themeList;

        public List<ThemeListBean> getThemeList() {
            return themeList;
        }

        public void setThemeList(List<ThemeListBean> themeList) {
            this.themeList = themeList;
        }

        /**
         * One theme and its page templates.
         */
        public static class ThemeListBean {
            /**
             * themeId and pageId are ints and default to 0 when never set, so 0 is not a reliable
             * sign of a real theme or page.
             */
            private int themeId;
            private String themeName;
            /**
             * Each theme holds its own pageList, and nothing here stops the same pageId from
             * appearing under two themes.
             */
            private List<PageListBean> pageList;

            public int getThemeId() {
                return themeId;
            }

            public void setThemeId(int themeId) {
                this.themeId = themeId;
            }

            public String getThemeName() {
                return themeName;
            }

            public void setThemeName(String themeName) {
                this.themeName = themeName;
            }

            public List<PageListBean> getPageList() {
                return pageList;
            }

            public void setPageList(List<PageListBean> pageList) {
                this.pageList = pageList;
            }

            /**
             * One page template: id, name and preview picture.
             */
            public static class PageListBean {
                private int pageId;
                private String pageName;
                /**
                 * pagePic is a plain string; no loading or checking happens in this bean.
                 */
                private String pagePic;

                public int getPageId() {
                    return pageId;
                }

                public void setPageId(int pageId) {
                    this.pageId = pageId;
                }

                public String getPageName() {
                    return pageName;
                }

                public void setPageName(String pageName) {
                    this.pageName = pageName;
                }

                public String getPagePic() {
                    return pagePic;
                }

                public void setPagePic(String pagePic) {
                    this.pagePic = pagePic;
                }
            }
        }
    }
}

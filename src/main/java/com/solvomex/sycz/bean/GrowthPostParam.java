/*
 * Holds a nested parameter set: top-level string ids plus dtlList, where each DtlListBean carries
 * its own progress, type and a cfgArray of CfgArrayBean content items. The nesting follows the
 * sample in the comment below. DtlListBean adds pageId, dtlPic, pageBgPic and dtlName beyond that
 * sample. All fields are plain mutable values with no checks.
 */
package com.solvomex.sycz.bean;

import java.util.List;

public class GrowthPostParam {


    /**
     * gdnId : 200001
     * stuAlbumId : 201311
     * userId : U001
     * ucode : <ucode>
     * dtlList : [{"dtlId":10000,"finishProg":30,"operType":"00","cfgArray":[{"cfgId":1000201,"cfgContent":"七夕节的活动太开心了","imgTransform":""},{"cfgId":1000202,"cfgContent":"THE TEXT IS CONTENT AND YOU WANT TO ADRT ANDY IDEA AND PLACE","imgTransform":""}]},{"dtlId":20000,"finishProg":70,"operType":"00","cfgArray":[{"cfgId":2000201,"cfgContent":"haaaadd","imgTransform":""},{"cfgId":1000201,"cfgContent":"tuuuuuuuu","imgTransform":""}]}]
     */

    private String gdnId;
    /**
     * Ids here are Strings, while GrowthOrderBean.ListBean stores gdnId as an int. Moving a value
     * between the two needs a conversion such as String.valueOf or Integer.parseInt.
     */
    private String stuAlbumId;
    private String userId;
    private String ucode;
    /**
     * Null until setDtlList runs. getDtlList returns this same list, so entries added through it
     * become part of this parameter object.
     */
    private List<DtlListBean> dtlList;

    public String getGdnId() {
        return gdnId;
    }

    public void setGdnId(String gdnId) {
        this.gdnId = gdnId;
    }

    public String getStuAlbumId() {
        return stuAlbumId;
    }

    public void setStuAlbumId(String stuAlbumId) {
        this.stuAlbumId = stuAlbumId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public List<DtlListBean> getDtlList() {
        return dtlList;
    }

    public void setDtlList(List<DtlListBean> dtlList) {
        this.dtlList = dtlList;
    }

    public static class DtlListBean {
        /**
         * dtlId : 10000
         * finishProg : 30
         * operType : 00
         * cfgArray : [{"cfgId":1000201,"cfgContent":"七夕节的活动太开心了","imgTransform":""},{"cfgId":1000202,"cfgContent":"THE TEXT IS CONTENT AND YOU WANT TO ADRT ANDY IDEA AND PLACE","imgTransform":""}]
         */

        private int dtlId;
        /**
         * finishProg is a plain int with no range check. The sample above uses 30 and 70, and any
         * value, including a negative one, is stored as given.
         */
        private int finishProg;
        private String operType;
        /**
         * Each entry's cfgArray is its own list. The sample shows cfgId 1000201 in both dtl
         * entries, and nothing here rejects or merges repeated ids.
         */
        private List<CfgArrayBean> cfgArray;
        /**
         * pageId, dtlPic, pageBgPic and dtlName are absent from the sample above, so on an object
         * filled from data shaped like it they stay 0 or null.
         */
        private int pageId;

        private String dtlPic;

        private String pageBgPic;

        private String dtlName;

        public String getPageBgPic() {
            return pageBgPic;
        }

        public void setPageBgPic(String pageBgPic) {
            this.pageBgPic = pageBgPic;
        }

        public String getDtlPic() {
            return dtlPic;
        }

        public void setDtlPic(String dtlPic) {
            this.dtlPic = dtlPic;
        }

        public int getPageId() {
            return pageId;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        public String getDtlName() {
            return dtlName;
        }

        public void setDtlName(String dtlName) {
            this.dtlName = dtlName;
        }

        public int getDtlId() {
            return dtlId;
        }

        public void setDtlId(int dtlId) {
            this.dtlId = dtlId;
        }

        public int getFinishProg() {
            return finishProg;
        }

        public void setFinishProg(int finishProg) {
            this.finishProg = finishProg;
        }

        public String getOperType() {
            return operType;
        }

        public void setOperType(String operType) {
            this.operType = operType;
        }

        public List<CfgArrayBean> getCfgArray() {
            return cfgArray;
        }

        public void setCfgArray(List<CfgArrayBean> cfgArray) {
            this.cfgArray = cfgArray;
        }

        public static class CfgArrayBean {
            /**
             * cfgId : 1000201
             * cfgContent : 七夕节的活动太开心了
             * imgTransform :
             */

            private int cfgId;
            private String cfgContent;
            /**
             * imgTransform is free text that is never parsed here. The sample leaves it empty,
             * which is a different value from the null a new instance holds.
             */
            private String imgTransform;

            public String getCfgContent() {
                return cfgContent;
            }

            public void setCfgContent(String cfgContent) {
                this.cfgContent = cfgContent;
            }

            public int getCfgId() {
                return cfgId;
            }

            public void setCfgId(int cfgId) {
                this.cfgId = cfgId;
            }

            public String getImgTransform() {
                return imgTransform;
            }

            public void setImgTransform(String imgTransform) {
                this.imgTransform = imgTransform;
            }
        }
    }
}

/*
 * Holds one reply made of a returnCode and returnMsg beside a ResultBean. That ResultBean carries
 * a totalResults count and a list of ListBean album entries, each with class, template, task,
 * page-count and creation fields. All state sits in private fields behind plain getters and
 * setters, so an object starts empty, is filled field by field and is then read. Nothing checks or
 * derives a value: references stay null and ints stay 0 until their setters run.
 */
package com.solvomex.sycz.bean;

import java.util.List;

/***
 *老师成长
 */
public class TeacherGrowthInfo {

    /**
     * Null until setResult runs, and nothing here creates an empty ResultBean, so a reader must
     * check it before calling getList or getTotalResults.
     */
    private ResultBean result;
    /**
     * returnCode and returnMsg are plain Strings declared here rather than inherited from
     * BaseResponseBean, so their getters are getReturnCode and getReturnMsg, not getCode and
     * getMessage.
     */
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

    /**
     * Static nested, so it can be built without an outer TeacherGrowthInfo instance.
     */
    public static class ResultBean {

        /**
         * Set on its own and never tied to list.size(), so a value of 20 beside a list of 10
         * entries is kept as given; it reads 0 when never set.
         */
        private int totalResults;
        private List<ListBean> list;

        public int getTotalResults() {
            return totalResults;
        }

        public void setTotalResults(int totalResults) {
            this.totalResults = totalResults;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One album entry. The int fields clsAlbumId, clsId, pageCnt and taskId default to 0 and
         * the String fields to null, so the getter alone cannot tell an unset id from a real 0.
         */
        public static class ListBean {

            private String albumName;
            private int clsAlbumId;
            private String albumBussSts;
            private String tplName;
            private int clsId;
            private int pageCnt;
            /**
             * createDt is kept as raw text with no parsing or format check here, so sorting
             * entries by it orders strings, not points in time.
             */
            private String createDt;
            private String tplFrntPic;
            private String clsName;
            private String includeRpt;
            private String mtrName;
            private int taskId;
            /**
             * albumSts and albumBussSts are separate Strings with no link enforced between them,
             * so setting one leaves the other unchanged.
             */
            private String albumSts;

            public int getPageCnt() {
                return pageCnt;
            }

            public void setPageCnt(int pageCnt) {
                this.pageCnt = pageCnt;
            }

            public int getClsId() {
                return clsId;
            }

            public void setClsId(int clsId) {
                this.clsId = clsId;
            }

            public String getAlbumName() {
                return albumName;
            }

            public void setAlbumName(String albumName) {
                this.albumName = albumName;
            }

            public int getClsAlbumId() {
                return clsAlbumId;
            }

            public void setClsAlbumId(int clsAlbumId) {
                this.clsAlbumId = clsAlbumId;
            }

            public String getAlbumBussSts() {
                return albumBussSts;
            }

            public void setAlbumBussSts(String albumBussSts) {
                this.albumBussSts = albumBussSts;
            }

            public String getCreateDt() {
                return createDt;
            }

            public void setCreateDt(String createDt) {
                this.createDt = createDt;
            }

            public String getMtrName() {
                return mtrName;
            }

            public void setMtrName(String mtrName) {
                this.mtrName = mtrName;
            }

            public String getAlbumSts() {
                return albumSts;
            }

            public void setAlbumSts(String albumSts) {
                this.albumSts = albumSts;
            }

            public String getTplName() {
                return tplName;
            }

            public void setTplName(String tplName) {
                this.tplName = tplName;
            }

            public String getClsName() {
                return clsName;
            }

            public void setClsName(String clsName) {
                this.clsName = clsName;
            }

            public String getIncludeRpt() {
                return includeRpt;
            }

            public void setIncludeRpt(String includeRpt) {
                this.includeRpt = includeRpt;
            }

            public int getTaskId() {
                return taskId;
            }

            public void setTaskId(int taskId) {
                this.taskId = taskId;
            }

            public String getTplFrntPic() {
                return tplFrntPic;
            }

            public void setTplFrntPic(String tplFrntPic) {
                this.tplFrntPic = tplFrntPic;
            }
        }
    }
}

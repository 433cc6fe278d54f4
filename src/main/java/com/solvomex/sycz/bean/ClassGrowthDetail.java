/*
 * Response shape with a returnCode, a returnMsg and a ResultBean that holds an int count, two
 * status strings and a list of StuAlbumListBean rows; every part is a plain mutable field, none is
 * filled or checked here, so callers must expect null for any object or list that was not set.
 */
package com.solvomex.sycz.bean;

import java.util.List;

public class ClassGrowthDetail {

    /**
     * Stays null until set; nothing here links it to returnCode.
     */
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

        private int tchCnt;
        /**
         * Status values are kept as raw strings, so no set of allowed values is enforced.
         */
        private String clsPicSts;
        private String clsTchInfoSts;
        /**
         * May be null or empty; each element carries its own int ids and page counts.
         */
        private List<StuAlbumListBean> stuAlbumList;

        public String getClsTchInfoSts() {
            return clsTchInfoSts;
        }

        public void setClsTchInfoSts(String clsTchInfoSts) {
            this.clsTchInfoSts = clsTchInfoSts;
        }

        public String getClsPicSts() {
            return clsPicSts;
        }

        public void setClsPicSts(String clsPicSts) {
            this.clsPicSts = clsPicSts;
        }

        public int getTchCnt() {
            return tchCnt;
        }

        public void setTchCnt(int tchCnt) {
            this.tchCnt = tchCnt;
        }

        public List<StuAlbumListBean> getStuAlbumList() {
            return stuAlbumList;
        }

        public void setStuAlbumList(List<StuAlbumListBean> stuAlbumList) {
            this.stuAlbumList = stuAlbumList;
        }

        public static class StuAlbumListBean {

            private int stuAlbumId;
            private int stuId;
            /**
             * The two counts are independent ints: nothing keeps finishPageCnt at or below
             * totalPageCnt, and a totalPageCnt of 0 is allowed, so a ratio such as 3 of 10 pages
             * must guard against division by zero.
             */
            private int finishPageCnt;
            private int totalPageCnt;
            private String stuName;

            public String getStuName() {
                return stuName;
            }

            public void setStuName(String stuName) {
                this.stuName = stuName;
            }

            public int getStuAlbumId() {
                return stuAlbumId;
            }

            public void setStuAlbumId(int stuAlbumId) {
                this.stuAlbumId = stuAlbumId;
            }

            public int getStuId() {
                return stuId;
            }

            public void setStuId(int stuId) {
                this.stuId = stuId;
            }

            public int getFinishPageCnt() {
                return finishPageCnt;
            }

            public void setFinishPageCnt(int finishPageCnt) {
                this.finishPageCnt = finishPageCnt;
            }

            public int getTotalPageCnt() {
                return totalPageCnt;
            }

            public void setTotalPageCnt(int totalPageCnt) {
                this.totalPageCnt = totalPageCnt;
            }
        }
    }
}

/*
 * Wraps a result object with returnCode and returnMsg strings, each reached only through plain
 * getters and setters. ResultBean pairs an int totalResults with two separate lists: finishRptlist
 * of FinishRptlistBean rows and waitRptlist of WaitRptlistBean rows. No method computes or
 * validates anything. Each getter returns what its setter last stored, so unset objects read null
 * and unset ints read 0.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

public class PrincipalReportRspBean {

    /**
     * Null until setResult runs. Nothing here builds a default ResultBean, so callers must check
     * it before reaching the lists.
     */
    private ResultBean result;
    /**
     * Kept as a String and never checked in this class, so comparing it to a particular code is
     * left to whoever reads the bean.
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
     * Groups a count with two lists held side by side, and either list may be null or empty
     * independently of the other.
     */
    public static class ResultBean {

        /**
         * Not derived from the lists and not tied to their sizes. With 3 finished and 2 waiting
         * rows it can still hold any value the setter received, or 0 if never set.
         */
        private int totalResults;
        private List<FinishRptlistBean> finishRptlist;
        private List<WaitRptlistBean> waitRptlist;

        public int getTotalResults() {
            return totalResults;
        }

        public void setTotalResults(int totalResults) {
            this.totalResults = totalResults;
        }

        public List<WaitRptlistBean> getWaitRptlist() {
            return waitRptlist;
        }

        public void setWaitRptlist(List<WaitRptlistBean> waitRptlist) {
            this.waitRptlist = waitRptlist;
        }

        /**
         * Returns the stored list reference, not a copy, so adding or removing rows through it
         * changes this bean.
         */
        public List<FinishRptlistBean> getFinishRptlist() {
            return finishRptlist;
        }

        public void setFinishRptlist(List<FinishRptlistBean> finishRptlist) {
            this.finishRptlist = finishRptlist;
        }

        /**
         * Row type for finishRptlist. It carries ids and names together with report strings, and
         * its int fields read 0 when never set.
         */
        public static class FinishRptlistBean {

            private String clsTeam;
            private int dcCateId;
            private String dcCateName;
            private int gdnId;
            private String gdnName;
            /**
             * rptDataDt and rptDt are both raw strings, and no parsing or format check happens on
             * them here.
             */
            private String rptDataDt;
            private String rptAddr;
            private int rptId;
            private int rptStuCnt;
            private String rptDt;
            /**
             * Held apart from rptAddr. The two address strings are set independently, and nothing
             * checks that either one is present.
             */
            private String rptH5Addr;

            public String getRptH5Addr() {
                return rptH5Addr;
            }

            public void setRptH5Addr(String rptH5Addr) {
                this.rptH5Addr = rptH5Addr;
            }

            public String getRptDt() {
                return rptDt;
            }

            public void setRptDt(String rptDt) {
                this.rptDt = rptDt;
            }

            public int getRptStuCnt() {
                return rptStuCnt;
            }

            public void setRptStuCnt(int rptStuCnt) {
                this.rptStuCnt = rptStuCnt;
            }

            public String getRptAddr() {
                return rptAddr;
            }

            public void setRptAddr(String rptAddr) {
                this.rptAddr = rptAddr;
            }

            public String getDcCateName() {
                return dcCateName;
            }

            public void setDcCateName(String dcCateName) {
                this.dcCateName = dcCateName;
            }

            public String getGdnName() {
                return gdnName;
            }

            public void setGdnName(String gdnName) {
                this.gdnName = gdnName;
            }

            public int getGdnId() {
                return gdnId;
            }

            public void setGdnId(int gdnId) {
                this.gdnId = gdnId;
            }

            public String getRptDataDt() {
                return rptDataDt;
            }

            public void setRptDataDt(String rptDataDt) {
                this.rptDataDt = rptDataDt;
            }

            public String getClsTeam() {
                return clsTeam;
            }

            public void setClsTeam(String clsTeam) {
                this.clsTeam = clsTeam;
            }

            public int getDcCateId() {
                return dcCateId;
            }

            public void setDcCateId(int dcCateId) {
                this.dcCateId = dcCateId;
            }

            public int getRptId() {
                return rptId;
            }

            public void setRptId(int rptId) {
                this.rptId = rptId;
            }
        }

        /**
         * Row type for waitRptlist, holding only dcCateId, dcCateName and dcPic. It shares its id
         * and name fields with FinishRptlistBean but has none of the report fields.
         */
        public static class WaitRptlistBean {

            private int dcCateId;
            private String dcCateName;
            private String dcPic;

            public String getDcCateName() {
                return dcCateName;
            }

            public void setDcCateName(String dcCateName) {
                this.dcCateName = dcCateName;
            }

            public String getDcPic() {
                return dcPic;
            }

            public void setDcPic(String dcPic) {
                this.dcPic = dcPic;
            }

            public int getDcCateId() {
                return dcCateId;
            }

            public void setDcCateId(int dcCateId) {
                this.dcCateId = dcCateId;
            }
        }
    }
}

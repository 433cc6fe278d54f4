/*
 * Response shape of a returnCode, a returnMsg and a ResultBean that splits report data into two
 * lists: WaitRptlistBean entries, which hold only dcCateId, dcCateName and dcPic, and
 * FinishRptlistBean entries, which hold the full report record. All nested types are static plain
 * holders with getters and setters and no logic, so any field not set stays null for objects and 0
 * for ints.
 */
package com.solvomex.sycz.bean;

import java.util.List;

public class ClassReportRspBean {

    /**
     * Null until set; nothing here ties it to returnCode or returnMsg, so check it before use.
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

    /**
     * Static nested so it can be created without an outer ClassReportRspBean instance.
     */
    public static class ResultBean {

        /**
         * A separate count, not computed from finishRptlist, so it may differ from that list's
         * size; for example a value of 25 alongside a list of 10 entries is held as is.
         */
        private int finishTotalResults;
        /**
         * Either list may be null or empty and is returned by reference.
         */
        private List<WaitRptlistBean> waitRptlist;
        private List<FinishRptlistBean> finishRptlist;

        public int getFinishTotalResults() {
            return finishTotalResults;
        }

        public void setFinishTotalResults(int finishTotalResults) {
            this.finishTotalResults = finishTotalResults;
        }

        public List<WaitRptlistBean> getWaitRptlist() {
            return waitRptlist;
        }

        public void setWaitRptlist(List<WaitRptlistBean> waitRptlist) {
            this.waitRptlist = waitRptlist;
        }

        public List<FinishRptlistBean> getFinishRptlist() {
            return finishRptlist;
        }

        public void setFinishRptlist(List<FinishRptlistBean> finishRptlist) {
            this.finishRptlist = finishRptlist;
        }

        /**
         * Pending entry with just three fields; it carries none of the ids or addresses that
         * FinishRptlistBean has.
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

        /**
         * Completed entry that mixes int ids with string names and two address strings; all fields
         * default to 0 or null.
         */
        public static class FinishRptlistBean {

            private int rptId;
            /**
             * gdnId is an int here, unlike the String gdnId in AddSchoolInfo, so values moving
             * between the two need conversion.
             */
            private int gdnId;
            private int dcCateId;
            /**
             * Two separate date fields: rptDataDt is an int and rptDt a String, and nothing here
             * converts one into the other or keeps them in step.
             */
            private int rptDataDt;
            private String rptDt;
            private int clsId;
            private String clsName;
            /**
             * clsTeam and clsCommGrade are free strings with no format checked.
             */
            private String clsTeam;
            private String clsCommGrade;
            private String dcCateName;
            private String gdnName;
            /**
             * rptAddr and rptH5Addr are two separate address strings, either of which may be null;
             * neither is derived from the other.
             */
            private String rptAddr;
            private String rptH5Addr;
            /**
             * A plain int count with no link to any list, and no lower bound is enforced.
             */
            private int rptStuCnt;

            public String getRptH5Addr() {
                return rptH5Addr;
            }

            public void setRptH5Addr(String rptH5Addr) {
                this.rptH5Addr = rptH5Addr;
            }

            public int getClsId() {
                return clsId;
            }

            public void setClsId(int clsId) {
                this.clsId = clsId;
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

            public int getGdnId() {
                return gdnId;
            }

            public void setGdnId(int gdnId) {
                this.gdnId = gdnId;
            }

            public int getRptDataDt() {
                return rptDataDt;
            }

            public void setRptDataDt(int rptDataDt) {
                this.rptDataDt = rptDataDt;
            }

            public String getClsTeam() {
                return clsTeam;
            }

            public void setClsTeam(String clsTeam) {
                this.clsTeam = clsTeam;
            }

            public String getClsName() {
                return clsName;
            }

            public void setClsName(String clsName) {
                this.clsName = clsName;
            }

            public String getClsCommGrade() {
                return clsCommGrade;
            }

            public void setClsCommGrade(String clsCommGrade) {
                this.clsCommGrade = clsCommGrade;
            }

            public String getRptDt() {
                return rptDt;
            }

            public void setRptDt(String rptDt) {
                this.rptDt = rptDt;
            }
        }
    }
}

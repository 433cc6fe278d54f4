/*
 * Wraps a result object with returnCode and returnMsg strings through plain getters and setters.
 * ResultBean pairs totalResults with one list of ListBean rows. Each row is a flat record of
 * sixteen values, mixing int ids with strings for names, dates, addresses and rptSts. No method
 * computes or validates anything, and getters return what setters last stored: null for unset
 * objects and 0 for unset ints.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

public class StudentReportRspBean {

    /**
     * Null until setResult runs, so calling getResult().getList() on an unset bean throws
     * NullPointerException.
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

        /**
         * Not tied to list. With 10 rows in list this field still reads 0 if its setter was never
         * called, since nothing here counts the rows.
         */
        private int totalResults;
        private List<ListBean> list;

        public int getTotalResults() {
            return totalResults;
        }

        public void setTotalResults(int totalResults) {
            this.totalResults = totalResults;
        }

        /**
         * Returns the stored reference, not a copy, so changes made through it alter this bean.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Each row carries its own gdnId, gdnName, clsId and clsName, so shared values repeat
         * across rows. Nothing here groups or deduplicates them.
         */
        public static class ListBean {

            private String rptH5Addr;
            private int clsId;
            private String rptAddr;
            private String dcCateName;
            private String clsTeam;
            /**
             * stuId is an int here, so a missing value reads as 0 rather than null.
             */
            private int stuId;
            private String dcPic;
            private int rptId;
            /**
             * rptDataDt and rptDt stay raw strings, and no date parsing or ordering is done here.
             */
            private String rptDataDt;
            private String clsName;
            private String stuName;
            private String rptDt;
            /**
             * rptSts is a free-form String. This class accepts any value, including null, and
             * defines no allowed set.
             */
            private String rptSts;
            private int gdnId;
            private int dcCateId;
            private String gdnName;

            public String getRptH5Addr() {
                return rptH5Addr;
            }

            public int getDcCateId() {
                return dcCateId;
            }

            public void setDcCateId(int dcCateId) {
                this.dcCateId = dcCateId;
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

            public int getStuId() {
                return stuId;
            }

            public void setStuId(int stuId) {
                this.stuId = stuId;
            }

            public String getDcPic() {
                return dcPic;
            }

            public void setDcPic(String dcPic) {
                this.dcPic = dcPic;
            }

            public String getGdnName() {
                return gdnName;
            }

            public void setGdnName(String gdnName) {
                this.gdnName = gdnName;
            }

            public int getRptId() {
                return rptId;
            }

            public void setRptId(int rptId) {
                this.rptId = rptId;
            }

            public String getStuName() {
                return stuName;
            }

            public void setStuName(String stuName) {
                this.stuName = stuName;
            }

            public String getRptDt() {
                return rptDt;
            }

            public void setRptDt(String rptDt) {
                this.rptDt = rptDt;
            }

            public String getRptSts() {
                return rptSts;
            }

            public void setRptSts(String rptSts) {
                this.rptSts = rptSts;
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

            public String getClsName() {
                return clsName;
            }

            public void setClsName(String clsName) {
                this.clsName = clsName;
            }
        }
    }
}

/*
 * Holds a list response: ResultBean carries an int totalResults and a list of ListBean rows, each
 * a flat record of ids, names, statuses, date strings and two address strings. All classes are
 * plain mutable holders whose accessors store and return fields as given, with no parsing,
 * formatting or checks. Callers reading result and then list must handle null at both steps, since
 * neither is set at construction.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

public class MoreParentReportBean {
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
         * Nothing here keeps totalResults equal to list.size(), and either may be set without the
         * other.
         */
        private int totalResults;
        /**
         * Null until setList runs, and setList keeps the caller's reference rather than a copy.
         */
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

        public static class ListBean {
            private String dcCateName;
            /**
             * rptId, clsId, stuId, dcCateId and gdnId are ints, so an unset id reads 0. The
             * matching name fields are Strings and read null.
             */
            private int rptId;
            private String gdnName;
            private int clsId;
            /**
             * rptSts is free text as far as this class goes, and no fixed set of values is
             * enforced.
             */
            private String rptSts;
            private int stuId;
            /**
             * dcPic is set independently of dcCateId and dcCateName, and nothing checks that the
             * three belong to the same entry.
             */
            private String dcPic;
            private int dcCateId;
            private int gdnId;
            private String clsTeam;
            private String clsName;
            /**
             * rptDataDt and rptDt are kept as Strings, and no date parsing or ordering happens
             * here. Comparing them as text orders them correctly only if their format happens to
             * sort that way.
             */
            private String rptDataDt;
            private String rptDt;
            private String stuName;
            /**
             * rptAddr and rptH5Addr are two separate Strings with no rule between them, so either
             * may be null while the other is set.
             */
            private String rptAddr;
            private String rptH5Addr;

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

            public String getStuName() {
                return stuName;
            }

            public void setStuName(String stuName) {
                this.stuName = stuName;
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

            public String getRptDt() {
                return rptDt;
            }

            public void setRptDt(String rptDt) {
                this.rptDt = rptDt;
            }

        }
    }
}

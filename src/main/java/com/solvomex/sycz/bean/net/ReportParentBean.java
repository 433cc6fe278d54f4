/*
 * Wraps a result object with returnCode and returnMsg strings, reached through plain getters and
 * setters. Its data nests three levels deep: ResultBean holds totalResults and finishRptlist, each
 * FinishRptlistBean groups one stuId and stuName with an rptList, and each RptListBean is a single
 * row. Nothing computes or validates values. Getters return exactly what setters stored, null for
 * unset objects and 0 for unset ints.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

public class ReportParentBean {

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
     * totalResults is stored apart from finishRptlist, so nothing here keeps it equal to the
     * list's size.
     */
    public static class ResultBean {

        private int totalResults;
        private List<FinishRptlistBean> finishRptlist;

        public int getTotalResults() {
            return totalResults;
        }

        public void setTotalResults(int totalResults) {
            this.totalResults = totalResults;
        }

        public List<FinishRptlistBean> getFinishRptlist() {
            return finishRptlist;
        }

        public void setFinishRptlist(List<FinishRptlistBean> finishRptlist) {
            this.finishRptlist = finishRptlist;
        }

        /**
         * Groups rows under one stuId and stuName pair, with the rows themselves held in rptList.
         */
        public static class FinishRptlistBean {

            /**
             * stuId is a String here while RptListBean.stuId is an int, so matching a group to its
             * rows needs a conversion, for example Integer.parseInt on this value.
             */
            private String stuId;
            private String stuName;
            private List<RptListBean> rptList;

            public String getStuId() {
                return stuId;
            }

            public void setStuId(String stuId) {
                this.stuId = stuId;
            }

            public String getStuName() {
                return stuName;
            }

            public void setStuName(String stuName) {
                this.stuName = stuName;
            }

            /**
             * Returns the live list reference, so edits through it change this bean. It is null
             * until setRptList runs.
             */
            public List<RptListBean> getRptList() {
                return rptList;
            }

            public void setRptList(List<RptListBean> rptList) {
                this.rptList = rptList;
            }

            /**
             * Each row repeats stuId and stuName alongside its report fields, so the same values
             * may appear both here and in the enclosing group.
             */
            public static class RptListBean {

                private String rptAddr;
                private String dcCateName;
                /**
                 * rptAddr, rptH5Addr and dcPic are independent strings, and none is checked or
                 * derived from another.
                 */
                private String rptH5Addr;
                private int stuId;
                private int dcCateId;
                private String dcPic;
                private int rptId;
                private String stuName;
                /**
                 * rptDt is kept as an unparsed string, and no date parsing or check happens here.
                 */
                private String rptDt;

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

                public String getRptH5Addr() {
                    return rptH5Addr;
                }

                public void setRptH5Addr(String rptH5Addr) {
                    this.rptH5Addr = rptH5Addr;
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

                public String getRptDt() {
                    return rptDt;
                }

                public void setRptDt(String rptDt) {
                    this.rptDt = rptDt;
                }
            }
        }
    }
}

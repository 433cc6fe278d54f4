/*
 * Wraps the reply listing category reports: a return code and message, and a result holding the
 * report list. It only stores values: no method parses dates or interprets status. Callers must
 * null-check result and list before iterating.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply of eva/cateRpt/list: the overall (per observation category) reports of a school or class.
 */
public class AllSchoolReportRspBean {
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
         * Returned as the same list object, not a copy, so it is null if the field was never set
         * and shared with every caller.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One report: its category, date and status ("1" = can be used to generate).
         */
        public static class ListBean {
            /**
             * An int here, while ReportListBean and RelateReportBean keep report ids as strings,
             * so ids passed between them need converting, for example 12 to "12".
             */
            private int rptId;
            private int dcCateId;
            private String dcCateName;
            /**
             * Kept as the raw date string, with no parsing or ordering done here.
             */
            private String rptDt;
            /**
             * Compared as text: "1" passes a check like "1".equals(getRptSts()), while null fails
             * it without throwing.
             */
            private String rptSts;

            public int getRptId() {
                return rptId;
            }

            public void setRptId(int rptId) {
                this.rptId = rptId;
            }

            public int getDcCateId() {
                return dcCateId;
            }

            public void setDcCateId(int dcCateId) {
                this.dcCateId = dcCateId;
            }

            public String getDcCateName() {
                return dcCateName;
            }

            public void setDcCateName(String dcCateName) {
                this.dcCateName = dcCateName;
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
        }
    }
}

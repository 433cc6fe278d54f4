/*
 * Holds one server reply in three layers: a return code and message, a result wrapper, and inside
 * it a list of report entries. No method checks or converts anything. Each getter hands back the
 * stored reference, so a caller reading getResult().getList() must expect null at either level if
 * the field was never set.
 */
package com.solvomex.sycz.bean;

import java.util.List;

/**
 * Reply of eva/stuAlbum/rptlist: a child's reports of one observation category.
 */
public class RelateReportBean {

    /**
     * Held as text, so success checks compare strings, not numbers.
     */
    private String returnCode;
    private String returnMsg;
    private ResultBean result;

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

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * Returned as the same list object, not a copy, so edits made through the getter change
         * this reply.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One report: id, data date and H5 address.
         */
        public static class ListBean {

            private String rptId;
            /**
             * Kept as the raw string, with no date parsing here, so any ordering or formatting is
             * up to the caller.
             */
            private String rptDataDt;
            private String rptH5Addr;

            public String getRptId() {
                return rptId;
            }

            public void setRptId(String rptId) {
                this.rptId = rptId;
            }

            public String getRptDataDt() {
                return rptDataDt;
            }

            public void setRptDataDt(String rptDataDt) {
                this.rptDataDt = rptDataDt;
            }

            public String getRptH5Addr() {
                return rptH5Addr;
            }

            public void setRptH5Addr(String rptH5Addr) {
                this.rptH5Addr = rptH5Addr;
            }
        }
    }
}

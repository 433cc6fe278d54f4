/*
 * Response shape of a returnCode, a returnMsg and one ResultBean holding six descriptive strings
 * for a single observation point; every field is a plain mutable value with no checks.
 */
package com.solvomex.sycz.bean;

public class CollectHelpBean {

    /**
     * A single object, not a list, and null until set.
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
     * Static nested so it can be built without an outer instance; its fields are package-private,
     * so classes in this package can also reach them directly.
     */
    public static class ResultBean {

        /**
         * All ids, including dcIndId and indCode, are kept as text, so no numeric parsing or range
         * check happens here.
         */
        String dcIndId;//领域ID
        String indCode;//观察点编号
        String dcIndName;//领域名
        String bhvDesc;//描述
        String bhvExplan;//解读
        String actExam;//示例活动

        public String getDcIndId() {
            return dcIndId;
        }

        public void setDcIndId(String dcIndId) {
            this.dcIndId = dcIndId;
        }

        public String getDcIndName() {
            return dcIndName;
        }

        public void setDcIndName(String dcIndName) {
            this.dcIndName = dcIndName;
        }

        public String getIndCode() {
            return indCode;
        }

        public void setIndCode(String indCode) {
            this.indCode = indCode;
        }

        public String getBhvDesc() {
            return bhvDesc;
        }

        public void setBhvDesc(String bhvDesc) {
            this.bhvDesc = bhvDesc;
        }

        public String getBhvExplan() {
            return bhvExplan;
        }

        public void setBhvExplan(String bhvExplan) {
            this.bhvExplan = bhvExplan;
        }

        public String getActExam() {
            return actExam;
        }

        public void setActExam(String actExam) {
            this.actExam = actExam;
        }
    }
}

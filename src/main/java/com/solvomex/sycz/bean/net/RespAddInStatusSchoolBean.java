/*
 * Wraps one page of application rows: result.list holds ListBean entries, each naming what was
 * applied for, its type, its state and, when present, a child id. The classes only store and
 * return values. No page number or total is carried in this model, so a caller that loads more
 * pages has to track its position itself and append the lists.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply of gdn/apply/list: one page of the user's applications to join schools and classes.
 */
public class RespAddInStatusSchoolBean {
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One application: what and where, its type and state (apvSts, a number as text).
         */
        public static class ListBean {
            private String applyId;
            /**
             * applyType is an int while apvSts is text, so the two are compared differently:
             * applyType == 1, but "1".equals(apvSts). An unset applyType reads as 0.
             */
            private int applyType;
            /**
             * applyHistoryId is a separate value beside applyId; nothing here ties the two
             * together or requires both to be set.
             */
            private String applyHistoryId;
            private String applyName;
            private String applyContent;
            private String apvSts;
            /**
             * stuId is null on rows where it was not set, so code that treats every row as a
             * child's application needs a null check.
             */
            private String stuId;

            public String getApplyId() {
                return applyId;
            }

            public void setApplyId(String applyId) {
                this.applyId = applyId;
            }

            public int getApplyType() {
                return applyType;
            }

            public void setApplyType(int applyType) {
                this.applyType = applyType;
            }

            public String getApplyHistoryId() {
                return applyHistoryId;
            }

            public void setApplyHistoryId(String applyHistoryId) {
                this.applyHistoryId = applyHistoryId;
            }

            public String getApplyName() {
                return applyName;
            }

            public void setApplyName(String applyName) {
                this.applyName = applyName;
            }

            public String getApplyContent() {
                return applyContent;
            }

            public void setApplyContent(String applyContent) {
                this.applyContent = applyContent;
            }

            public String getApvSts() {
                return apvSts;
            }

            public void setApvSts(String apvSts) {
                this.apvSts = apvSts;
            }

            public String getStuId() {
                return stuId;
            }

            public void setStuId(String stuId) {
                this.stuId = stuId;
            }
        }
    }
}

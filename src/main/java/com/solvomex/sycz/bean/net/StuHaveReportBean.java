/*
 * Carries one reply listing children who already have reports: the usual returnCode/returnMsg
 * envelope, a result wrapping one list, and one entry per child. Counts are ints and texts are
 * Strings. The bean only stores what its setters receive and does no checks.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply of eva/stuFinishRpt/list: children of a class that have reports, with report counts.
 */
public class StuHaveReportBean {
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
         * One child: how many reports and how many are still to be released (pubRptCnt).
         */
        public static class ListBean {
            /**
             * stuId is an int here, while StuStatusInfo and StudentListInfo keep stuId as a
             * String, so matching children across these replies needs a conversion.
             */
            private int stuId;
            private String stuName;
            /**
             * rptCount and pubRptCnt default to 0 when never set. Nothing enforces any relation
             * between the two, so a screen that combines them should not assume one bounds the
             * other.
             */
            private int rptCount;
            private int pubRptCnt;
            private String rptSts;
            /**
             * rptAddr is stored as plain text and is neither validated nor resolved here.
             */
            private String rptAddr;

            public int getStuId() {
                return stuId;
            }

            public void setStuId(int stuId) {
                this.stuId = stuId;
            }

            public String getStuName() {
                return stuName;
            }

            public void setStuName(String stuName) {
                this.stuName = stuName;
            }

            public int getRptCount() {
                return rptCount;
            }

            public void setRptCount(int rptCount) {
                this.rptCount = rptCount;
            }

            public int getPubRptCnt() {
                return pubRptCnt;
            }

            public void setPubRptCnt(int pubRptCnt) {
                this.pubRptCnt = pubRptCnt;
            }

            public String getRptSts() {
                return rptSts;
            }

            public void setRptSts(String rptSts) {
                this.rptSts = rptSts;
            }

            public String getRptAddr() {
                return rptAddr;
            }

            public void setRptAddr(String rptAddr) {
                this.rptAddr = rptAddr;
            }
        }
    }
}

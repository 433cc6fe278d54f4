/*
 * Holds a per-child progress reply for one class: envelope fields, a result with one list, and for
 * each child the indicator and report counts plus a last report date. The same shape serves both
 * text and photo replies, so the bean itself does not say which kind it holds. No method computes
 * anything; any progress figure is derived by the caller.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply of eva/dc/clsStuSts (text) and eva/img/clsStuSts (photos): how far each child of a class
 * has been observed in one category.
 */
public class StuStatussBean {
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
         * One child: indicators recorded so far (curIndCnt) out of targetIndCnt, reports made
         * (curRptCnt) and the date of the last report.
         */
        public static class ListBean {
            private int stuId;
            private String stuName;
            /**
             * lastRptDt stays a raw string and is null when no date was set. Nothing parses it
             * here.
             */
            private String lastRptDt;
            /**
             * A progress share is curIndCnt over targetIndCnt. For example, 3 of 12 gives 25
             * percent, but with ints 3 / 12 is 0, so multiply by 100 first (3 * 100 / 12 = 25) or
             * use double. Guard against a targetIndCnt of 0, which is also its value when never
             * set, because int division by zero throws ArithmeticException.
             */
            private int curIndCnt;
            private int targetIndCnt;
            private int curRptCnt;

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

            public String getLastRptDt() {
                return lastRptDt;
            }

            public void setLastRptDt(String lastRptDt) {
                this.lastRptDt = lastRptDt;
            }

            public int getCurIndCnt() {
                return curIndCnt;
            }

            public void setCurIndCnt(int curIndCnt) {
                this.curIndCnt = curIndCnt;
            }

            public int getTargetIndCnt() {
                return targetIndCnt;
            }

            public void setTargetIndCnt(int targetIndCnt) {
                this.targetIndCnt = targetIndCnt;
            }

            public int getCurRptCnt() {
                return curRptCnt;
            }

            public void setCurRptCnt(int curRptCnt) {
                this.curRptCnt = curRptCnt;
            }
        }
    }
}

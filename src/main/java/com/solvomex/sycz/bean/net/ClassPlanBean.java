/*
 * Holds one page of a class's weekly plans: the status code and message, and a result whose list
 * carries one entry per plan. Each entry pairs an int id with start and end dates kept as text and
 * a picture.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply of gdn/clsPlan/list: one page of a class's weekly plans (not the class-list item
 * bean.ClassPlanBean).
 */
public class ClassPlanBean {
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
         * Null when the reply omits it; the getter returns the stored list, so callers must not
         * assume a copy.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One plan: its period (yyyy-MM-dd) and picture.
         */
        public static class ListBean {
            /**
             * An int, so an entry whose id is missing reads 0 rather than null.
             */
            private int planId;
            /**
             * Both dates are strings; compared as text they still come out in date order, because
             * the fixed-width yyyy-MM-dd form sorts lexically the same way the dates do.
             */
            private String startDt;
            private String endDt;
            private String planPic;

            public int getPlanId() {
                return planId;
            }

            public void setPlanId(int planId) {
                this.planId = planId;
            }

            public String getStartDt() {
                return startDt;
            }

            public void setStartDt(String startDt) {
                this.startDt = startDt;
            }

            public String getEndDt() {
                return endDt;
            }

            public void setEndDt(String endDt) {
                this.endDt = endDt;
            }

            public String getPlanPic() {
                return planPic;
            }

            public void setPlanPic(String planPic) {
                this.planPic = planPic;
            }
        }
    }
}

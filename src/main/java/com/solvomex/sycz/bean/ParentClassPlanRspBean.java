/*
 * Holds a list reply: return code and message, then result with a list of plan entries. Each entry
 * has an int plan id and an int student id, plus the student name, start and end date strings and
 * a picture address. The nested types only store values, and list order is whatever was set. The
 * entries differ from ParentClassPlanBean, which keeps the ids as Strings and names the dates
 * startDate and endDate, so filling those rows needs String.valueOf on the ids and a
 * field-by-field copy.
 */
package com.solvomex.sycz.bean;

import java.util.List;

/**
 * Reply of gdn/clsPlan/byParent and gdn/moreClsPlan/list: class plans of the parent's children.
 */
public class ParentClassPlanRspBean {

    private String returnCode;
    private String returnMsg;
    /**
     * Null until set, so callers must check it before calling getList.
     */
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
         * May be null when unset, which is not the same as an empty list.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One plan: its id, the child, the period ("yyyy-MM-dd") and the plan picture.
         */
        public static class ListBean {

            /**
             * An int defaults to 0, so an entry whose id was never set reads as 0,
             * indistinguishable from a real id of 0.
             */
            private int planId;
            private int stuId;
            private String stuName;
            /**
             * Plain text. Because the format is fixed width, compareTo on two such strings orders
             * them by day without parsing, but any date arithmetic needs a real parse.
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

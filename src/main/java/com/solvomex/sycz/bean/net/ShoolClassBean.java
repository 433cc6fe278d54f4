/*
 * Holds a class-list reply: the envelope's returnCode and returnMsg, a result with one list, and
 * one entry per class. Every field of an entry is a String, numbers included, and no method
 * converts or checks them.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply listing the classes of a school (gdn/clsInfo/list, gdn/gdnCls/list).
 */
public class ShoolClassBean {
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
         * Null until setList runs, so callers see null here, not an empty list, when no list was
         * set.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One class: id, name, grade id, its school and how many children it has.
         */
        public static class ListBean {
            private String clsId;
            private String clsName;
            /**
             * clsGrade and gdnId are text ids, so comparing them with int ids from other beans
             * needs a conversion first.
             */
            private String clsGrade;
            private String gdnId;
            /**
             * stuCount is text, not a number. Summing or comparing counts needs Integer.parseInt,
             * which throws NumberFormatException when the value is null, empty or not a whole
             * number.
             */
            private String stuCount;

            public String getClsId() {
                return clsId;
            }

            public void setClsId(String clsId) {
                this.clsId = clsId;
            }

            public String getClsName() {
                return clsName;
            }

            public void setClsName(String clsName) {
                this.clsName = clsName;
            }

            public String getClsGrade() {
                return clsGrade;
            }

            public void setClsGrade(String clsGrade) {
                this.clsGrade = clsGrade;
            }

            public String getGdnId() {
                return gdnId;
            }

            public void setGdnId(String gdnId) {
                this.gdnId = gdnId;
            }

            public String getStuCount() {
                return stuCount;
            }

            public void setStuCount(String stuCount) {
                this.stuCount = stuCount;
            }
        }
    }
}

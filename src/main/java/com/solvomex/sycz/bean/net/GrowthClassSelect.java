/*
 * Holds the reply listing the classes to choose from for a new growth album task: the status code
 * and message, and a result whose list has one id and name per class.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply listing the classes that can be chosen for a new growth album task.
 */
public class GrowthClassSelect {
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
         * Null when absent; returned as the stored list, not a copy.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One class.
         */
        public static class ListBean {
            /**
             * An int here, while ClassCodeBean and ClassPhotosRspBean keep clsId as a String, so
             * passing an id between these beans needs a conversion, e.g. String.valueOf(12) gives
             * "12".
             */
            private int clsId;
            private String clsName;

            public int getClsId() {
                return clsId;
            }

            public void setClsId(int clsId) {
                this.clsId = clsId;
            }

            public String getClsName() {
                return clsName;
            }

            public void setClsName(String clsName) {
                this.clsName = clsName;
            }
        }
    }
}

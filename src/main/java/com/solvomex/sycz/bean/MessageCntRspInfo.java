/*
 * Holds a count reply: a return code and message, then a result that holds a list of entries, each
 * pairing a type string with an int count. The nested types only store values, so each level
 * (result, list, entry) stays null until something sets it.
 */
package com.solvomex.sycz.bean;

import java.util.List;

/**
 * Reply of msg/myMsg/cnt: the unread count of each message type.
 */
public class MessageCntRspInfo {

    private String returnCode;
    private String returnMsg;
    /**
     * Null until set, so reaching the counts through getResult().getList() can fail at either step
     * when the reply carried no result.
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

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One message type ("1" system … "6" class photos) and its unread count.
         */
        public static class ListBean {

            private String type;
            /**
             * A primitive, so an entry that was never given a count reads as 0 rather than null.
             */
            private int cnt;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getCnt() {
                return cnt;
            }

            public void setCnt(int cnt) {
                this.cnt = cnt;
            }
        }
    }
}

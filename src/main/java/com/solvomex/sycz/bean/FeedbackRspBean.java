/*
 * Mirrors a reply in three levels: the outer code and message, a result wrapper, and a list of
 * comment entries reached by getResult().getList(). Each level is a plain holder with no logic.
 */
package com.solvomex.sycz.bean;

import java.util.List;

/**
 * Reply of the comment library list (sns/cmtLib/list) and of its change request
 * (sns/cmtLib/mgr): returnCode, returnMsg and a page of library comments.
 */
public class FeedbackRspBean {
    /**
     * Nothing here checks returnCode, and result stays null until set, so calling
     * getResult().getList() without first checking result can throw a NullPointerException.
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
         * The setter keeps the List it is given rather than a copy, so changes made through that
         * list or through the one returned by getList show up here too.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One library comment: its id and text.
         */
        public static class ListBean {
            /**
             * cmtId and cmtContent are plain strings with no checks, so an entry reads a null id
             * or text until set.
             */
            private String cmtId;
            private String cmtContent;

            public String getCmtId() {
                return cmtId;
            }

            public void setCmtId(String cmtId) {
                this.cmtId = cmtId;
            }

            public String getCmtContent() {
                return cmtContent;
            }

            public void setCmtContent(String cmtContent) {
                this.cmtContent = cmtContent;
            }
        }
    }
}

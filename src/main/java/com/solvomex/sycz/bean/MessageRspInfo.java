/*
 * Models a paged list reply: returnCode and returnMsg at the top, then result holding a list of
 * message entries. Each entry has id, title, content, date, type, status, category and parameter
 * strings. Every value is a String with plain accessors, so nothing is parsed or checked here and
 * any field may be null. The entries hold the same facts as MessageInfo under other names
 * (msgContent, msgDt, msgSts), so turning a reply into rows means copying field by field.
 */
package com.solvomex.sycz.bean;

import java.util.List;

/**
 * Reply of msg/myMsg/list: one page of the user's messages of one type.
 */
public class MessageRspInfo {

    /**
     * Text, not a number, so success checks must compare strings, with the constant on the left to
     * survive a null code.
     */
    private String returnCode;
    private String returnMsg;
    /**
     * Null until set, so getResult().getList() throws on a reply that carried no result.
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
         * Null until set, which is a different case from an empty list; callers that loop over it
         * must check for null first.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One message. msgSts "1" is unread; msgCate and msgParams say what opening it shows.
         */
        public static class ListBean {

            private String msgId;
            private String msgTitle;
            private String msgContent;
            /**
             * Date kept as raw text; nothing here parses or formats it.
             */
            private String msgDt;
            private String msgType;
            /**
             * A compare such as "1".equals(getMsgSts()) handles a null status without throwing,
             * whereas getMsgSts().equals("1") would throw a NullPointerException.
             */
            private String msgSts;
            private String msgCate;
            /**
             * Opaque text passed along as it is; nothing here splits or validates it.
             */
            private String msgParams;

            public String getMsgId() {
                return msgId;
            }

            public void setMsgId(String msgId) {
                this.msgId = msgId;
            }

            public String getMsgTitle() {
                return msgTitle;
            }

            public void setMsgTitle(String msgTitle) {
                this.msgTitle = msgTitle;
            }

            public String getMsgContent() {
                return msgContent;
            }

            public void setMsgContent(String msgContent) {
                this.msgContent = msgContent;
            }

            public String getMsgDt() {
                return msgDt;
            }

            public void setMsgDt(String msgDt) {
                this.msgDt = msgDt;
            }

            public String getMsgType() {
                return msgType;
            }

            public void setMsgType(String msgType) {
                this.msgType = msgType;
            }

            public String getMsgSts() {
                return msgSts;
            }

            public void setMsgSts(String msgSts) {
                this.msgSts = msgSts;
            }

            public String getMsgCate() {
                return msgCate;
            }

            public void setMsgCate(String msgCate) {
                this.msgCate = msgCate;
            }

            public String getMsgParams() {
                return msgParams;
            }

            public void setMsgParams(String msgParams) {
                this.msgParams = msgParams;
            }
        }
    }
}

/*
 * Holds one reply: a status code and message as text, plus a result record for a single class with
 * its id, name, invite code, logo and three gdn fields. Only the nested ResultBean is
 * Serializable, so the result can go into an Intent extra on its own, while the outer reply cannot
 * be serialized whole.
 */
package com.solvomex.sycz.bean.net;

import java.io.Serializable;

/**
 * Reply with a class and its invite code (gdn/cls/tdcDtl). The result is passed to the invite
 * and add-child screens through Intent extras, so it is Serializable.
 */
public class ClassCodeBean {
    /**
     * Stays null when the reply carries no result, so check it for null before calling
     * getResult().getClsId() and the like.
     */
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

    /**
     * All seven fields are Strings, which are Serializable themselves, so writing this record
     * needs nothing more; any field added here must also be Serializable, or writing the record
     * will throw.
     */
    public static class ResultBean implements Serializable {
        private String clsId;
        private String clsName;
        /** the class invite code */
        private String clsTdc;
        private String clsLogo;
        private String gdnId;
        private String gdnName;
        private String gdnAddr;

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

        public String getClsTdc() {
            return clsTdc;
        }

        public void setClsTdc(String clsTdc) {
            this.clsTdc = clsTdc;
        }

        public String getClsLogo() {
            return clsLogo;
        }

        public void setClsLogo(String clsLogo) {
            this.clsLogo = clsLogo;
        }

        public String getGdnId() {
            return gdnId;
        }

        public void setGdnId(String gdnId) {
            this.gdnId = gdnId;
        }

        public String getGdnName() {
            return gdnName;
        }

        public void setGdnName(String gdnName) {
            this.gdnName = gdnName;
        }

        public String getGdnAddr() {
            return gdnAddr;
        }

        public void setGdnAddr(String gdnAddr) {
            this.gdnAddr = gdnAddr;
        }
    }
}

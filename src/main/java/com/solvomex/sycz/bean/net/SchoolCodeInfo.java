/*
 * Wraps a single ResultBean with returnCode and returnMsg strings through plain getters and
 * setters. Only the nested ResultBean implements Serializable, so it can go through Java
 * serialization on its own while the outer class cannot. All five of its values, gdnId included,
 * are Strings.
 */
package com.solvomex.sycz.bean.net;

import java.io.Serializable;

public class SchoolCodeInfo {

    /**
     * Null until setResult runs.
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

    public static class ResultBean implements Serializable {

        /**
         * These fields have no access modifier, so code in the same package can read or write them
         * directly without the setters.
         */
        String gdnId;
        String gdnName;
        String gdnLogo;
        String gdnAddr;
        String gdnTdc;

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

        public String getGdnTdc() {
            return gdnTdc;
        }

        public void setGdnTdc(String gdnTdc) {
            this.gdnTdc = gdnTdc;
        }

        public String getGdnLogo() {
            return gdnLogo;
        }

        public void setGdnLogo(String gdnLogo) {
            this.gdnLogo = gdnLogo;
        }
    }
}

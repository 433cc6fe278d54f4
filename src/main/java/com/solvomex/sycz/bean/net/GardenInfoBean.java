/*
 * Carries one response whose ResultBean is a flat record of eight String fields, set and read
 * through trivial accessors or, within the package, by direct field access. returnCode and
 * returnMsg sit beside result with no check tying them together, so a reader must handle a null
 * result.
 */
package com.solvomex.sycz.bean.net;

public class GardenInfoBean {
    /**
     * Unlike the nested fields, result is private, so it changes only through setResult.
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
     * Fields are package-private, so any class in com.solvomex.sycz.bean.net can read or write them
     * directly without the setters.
     */
    public static class ResultBean {
        String gdnId;
        String gdnName;
        String gdnTels;
        String gdnLogo;
        String gdnAddr;
        /**
         * gdnCoord is kept as one String. This class does not split or parse it, so any number
         * format inside it is up to the code that reads it.
         */
        String gdnCoord;
        String gdnCity;
        /**
         * canMgr is a String, not a boolean, so callers compare its text. An unset value is null
         * rather than false.
         */
        String canMgr;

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

        public String getGdnTels() {
            return gdnTels;
        }

        public void setGdnTels(String gdnTels) {
            this.gdnTels = gdnTels;
        }

        public String getGdnLogo() {
            return gdnLogo;
        }

        public void setGdnLogo(String gdnLogo) {
            this.gdnLogo = gdnLogo;
        }

        public String getGdnAddr() {
            return gdnAddr;
        }

        public void setGdnAddr(String gdnAddr) {
            this.gdnAddr = gdnAddr;
        }

        public String getGdnCoord() {
            return gdnCoord;
        }

        public void setGdnCoord(String gdnCoord) {
            this.gdnCoord = gdnCoord;
        }

        public String getGdnCity() {
            return gdnCity;
        }

        public void setGdnCity(String gdnCity) {
            this.gdnCity = gdnCity;
        }

        public String getCanMgr() {
            return canMgr;
        }

        public void setCanMgr(String canMgr) {
            this.canMgr = canMgr;
        }
    }
}

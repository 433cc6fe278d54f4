/*
 * Holds one response whose ResultBean is a flat record of six Strings: pcpId, pcpName, userTel,
 * sex, gdnId and gdnName. The top-level fields are private behind pass-through accessors. result
 * stays null until setResult runs, and nothing here checks returnCode first.
 */
package com.solvomex.sycz.bean.net;

public class PersonalPrincipalDetail {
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
     * Fields are package-private, so classes in com.solvomex.sycz.bean.net can set them without the
     * setters.
     */
    public static class ResultBean {

        String pcpId;
        String pcpName;
        String userTel;
        /**
         * sex is free text: this class accepts any String, including null, and does not map it to
         * fixed values.
         */
        String sex;
        /**
         * gdnId is a String here, so it cannot be compared directly with the int gdnId fields of
         * other beans in this package.
         */
        String gdnId;
        String gdnName;

        public String getPcpId() {
            return pcpId;
        }

        public void setPcpId(String pcpId) {
            this.pcpId = pcpId;
        }

        public String getUserTel() {
            return userTel;
        }

        public void setUserTel(String userTel) {
            this.userTel = userTel;
        }

        public String getPcpName() {
            return pcpName;
        }

        public void setPcpName(String pcpName) {
            this.pcpName = pcpName;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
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
    }
}

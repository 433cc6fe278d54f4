package com.solvomex.sycz.bean.net;

/**
 * Reply of an SMS code check: on success it carries the token that proves the check passed
 * (sent with the following registration, password or phone change request).
 */
public class CheckCodeBean {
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
        private String smsValidateToken;

        public String getSmsValidateToken() {
            return smsValidateToken;
        }

        public void setSmsValidateToken(String smsValidateToken) {
            this.smsValidateToken = smsValidateToken;
        }
    }
}

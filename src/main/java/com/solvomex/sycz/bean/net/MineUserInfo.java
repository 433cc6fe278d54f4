/*
 * Carries one profile reply. returnCode and returnMsg describe the outcome, and result holds three
 * text fields with no checks or defaults, each null until set.
 */
package com.solvomex.sycz.bean.net;

/**
 * Reply with the signed-in user's own profile (name, head picture, sex) for the 'Mine' page.
 */
public class MineUserInfo {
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
        private String userName;
        /**
         * headPic is stored as given, and nothing here resolves or loads it.
         */
        private String headPic;
        /** "1" man, "2" woman */
        private String sex;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }
}

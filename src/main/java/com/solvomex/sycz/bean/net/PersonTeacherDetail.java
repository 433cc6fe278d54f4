/*
 * Carries one teacher record: result holds the name, sex, phone number, school id and name, and
 * class names, all as text with no checks, each null until set.
 */
package com.solvomex.sycz.bean.net;

/**
 * Reply of gdn/gdnInfo/tchDtl: the user's teacher record in one school.
 */
public class PersonTeacherDetail {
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
        private String tchName;
        /**
         * sex is text, so compare it with equals against a constant, which also handles null.
         */
        private String sex;
        private String userTel;
        /**
         * gdnId comes back together with gdnName, so a screen can show the school and reuse its id
         * from this one reply.
         */
        private String gdnId;
        private String gdnName;
        /**
         * clsNames is a single String and not a list. How many classes it shows depends entirely
         * on the text the reply sends, and any splitting has to happen outside this class.
         */
        private String clsNames;

        public String getTchName() {
            return tchName;
        }

        public void setTchName(String tchName) {
            this.tchName = tchName;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getUserTel() {
            return userTel;
        }

        public void setUserTel(String userTel) {
            this.userTel = userTel;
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

        public String getClsNames() {
            return clsNames;
        }

        public void setClsNames(String clsNames) {
            this.clsNames = clsNames;
        }
    }
}

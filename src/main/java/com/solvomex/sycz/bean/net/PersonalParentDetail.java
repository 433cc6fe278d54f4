/*
 * Carries one parent record for one child. result holds a phone number, the school and class
 * names, and the child's names, birthday, id card number, sex and a relation field, all as text.
 * Values are only stored and returned, and each is null until set.
 */
package com.solvomex.sycz.bean.net;

/**
 * Reply of gdn/gdnInfo/stuDtl: the user's parent record for one child in one school.
 */
public class PersonalParentDetail {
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
        /**
         * Unlike PersonTeacherDetail, this reply carries no school or class ids, only names. Code
         * that needs an id has to keep the one it already had.
         */
        private String userTel;
        private String gdnName;
        private String clsName;
        private String chName;
        private String enName;
        /**
         * birthDay and idCard are kept as received. Nothing here checks a format or works out an
         * age, so any such work has to parse the text first.
         */
        private String birthDay;
        private String idCard;
        private String sex;
        /**
         * relation is text, and this class does not fix which values it may hold.
         */
        private String relation;

        public String getUserTel() {
            return userTel;
        }

        public void setUserTel(String userTel) {
            this.userTel = userTel;
        }

        public String getGdnName() {
            return gdnName;
        }

        public void setGdnName(String gdnName) {
            this.gdnName = gdnName;
        }

        public String getClsName() {
            return clsName;
        }

        public void setClsName(String clsName) {
            this.clsName = clsName;
        }

        public String getChName() {
            return chName;
        }

        public void setChName(String chName) {
            this.chName = chName;
        }

        public String getEnName() {
            return enName;
        }

        public void setEnName(String enName) {
            this.enName = enName;
        }

        public String getBirthDay() {
            return birthDay;
        }

        public void setBirthDay(String birthDay) {
            this.birthDay = birthDay;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getRelation() {
            return relation;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }
    }
}

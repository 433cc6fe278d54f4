/*
 * Wraps one ResultBean with returnCode and returnMsg strings through plain getters and setters.
 * Only the nested ResultBean implements Serializable, so it alone can pass through Java
 * serialization. Its ten values are all Strings, gdnId included. Nothing is computed or checked,
 * and each getter returns what its setter last stored, or null if never set.
 */
package com.solvomex.sycz.bean.net;

import java.io.Serializable;

public class TeacherAddSchoolDetailBean {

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
         * These fields carry no access modifier, so classes in this package can read or write them
         * directly and skip the setters.
         */
        String tchName;
        String sex;
        String userTel;
        /**
         * clsIds and clsNames are each one String. Nothing here splits them into separate entries
         * or checks that they line up.
         */
        String clsIds;
        String clsNames;
        /**
         * apvSts and apvOpinion are stored as given, and no allowed values are defined or enforced
         * here.
         */
        String apvSts;
        String apvOpinion;
        String userHead;
        String gdnId;
        String gdnName;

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

        public String getClsIds() {
            return clsIds;
        }

        public void setClsIds(String clsIds) {
            this.clsIds = clsIds;
        }

        public String getClsNames() {
            return clsNames;
        }

        public void setClsNames(String clsNames) {
            this.clsNames = clsNames;
        }

        public String getApvSts() {
            return apvSts;
        }

        public void setApvSts(String apvSts) {
            this.apvSts = apvSts;
        }

        public String getApvOpinion() {
            return apvOpinion;
        }

        public void setApvOpinion(String apvOpinion) {
            this.apvOpinion = apvOpinion;
        }

        public String getUserHead() {
            return userHead;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }
    }
}

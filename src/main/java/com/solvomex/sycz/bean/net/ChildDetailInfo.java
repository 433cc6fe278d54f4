/*
 * Wraps one child's detail reply: a return code and message, and a result holding the profile and
 * guardian list. The outer class is not Serializable while its result is, so screens must put
 * getResult() into an Intent, not the whole reply. Coded fields stay strings, and callers compare
 * them with the documented values.
 */
package com.solvomex.sycz.bean.net;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with one child's profile and guardians. The result is passed between screens
 * through Intent extras, so it is Serializable.
 */
public class ChildDetailInfo {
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
     * Static, so serializing it does not drag along an instance of the outer class, which is not
     * Serializable.
     */
    public static class ResultBean implements Serializable {
        private String chName;
        private String enName;
        private String idCard;
        /** "1" boy, "2" girl */
        private String sex;
        /**
         * Kept as the raw date string, with no parsing or validation here.
         */
        private String birthDay;
        private String userHead;
        /** "1" while the child's admission is not yet approved */
        private String apvSts;
        /** "1" when the user may edit the child */
        private String canMgr;
        /**
         * Declared as the List interface, so serializing the result works only if the concrete
         * list stored here is itself Serializable, as ArrayList is.
         */
        private List<ParentListBean> parentList;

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

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        /**
         * Returns the raw code: "2" means girl, "1" means boy, and null or any other value is
         * neither.
         */
        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthDay() {
            return birthDay;
        }

        public void setBirthDay(String birthDay) {
            this.birthDay = birthDay;
        }

        public String getUserHead() {
            return userHead;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }

        public String getApvSts() {
            return apvSts;
        }

        public void setApvSts(String apvSts) {
            this.apvSts = apvSts;
        }

        public String getCanMgr() {
            // Returns the raw flag, so a check like "1".equals(getCanMgr()) treats null as not
            // allowed to edit.
            return canMgr;
        }

        public void setCanMgr(String canMgr) {
            this.canMgr = canMgr;
        }

        public List<ParentListBean> getParentList() {
            return parentList;
        }

        public void setParentList(List<ParentListBean> parentList) {
            this.parentList = parentList;
        }

        /**
         * One guardian of the child; relation is the relation id (1 father, 2 mother, ...).
         */
        public static class ParentListBean implements Serializable {
            private String parentId;
            private String parentName;
            private String userTel;
            /**
             * Held as text, so "1" and 1 do not match. Compare it with string ids.
             */
            private String relation;

            public String getParentId() {
                return parentId;
            }

            public void setParentId(String parentId) {
                this.parentId = parentId;
            }

            public String getParentName() {
                return parentName;
            }

            public void setParentName(String parentName) {
                this.parentName = parentName;
            }

            public String getUserTel() {
                return userTel;
            }

            public void setUserTel(String userTel) {
                this.userTel = userTel;
            }

            public String getRelation() {
                return relation;
            }

            public void setRelation(String relation) {
                this.relation = relation;
            }
        }
    }
}

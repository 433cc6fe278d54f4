/*
 * Holds one class-join application. result carries the phone number, the school, the class, the
 * reviewer's note and a list of children, each child with its own approval state. Only ResultBean
 * and StudentList implement Serializable, and that is what putting result into an Intent extra as
 * a Serializable requires. The outer wrapper with returnCode and returnMsg does not implement it,
 * so the wrapper itself cannot be passed that way.
 */
package com.solvomex.sycz.bean.net;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a parent's application to join a class (gdn/cls/parentApplyDtl): the class, the
 * school and the children applied for. The result is passed on through an Intent extra.
 */
public class ParentAddSchoolDetailBean {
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
     * No serialVersionUID is declared, so the serialized form depends on this class's field list.
     * Adding a field is fine only while the sender and the receiver of the extra use the same
     * class.
     */
    public static class ResultBean implements Serializable {
        private String userTel;
        private String gdnId;
        private String gdnName;
        private String clsId;
        private String clsName;
        /** the reviewer's note */
        private String apvOpinion;
        /**
         * The list's runtime class must also be Serializable, as ArrayList is, or writing result
         * throws NotSerializableException. Each child carries its own state, so one application
         * can hold one child at 2 and another at 3.
         */
        private List<StudentList> stuList;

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

        public String getApvOpinion() {
            return apvOpinion;
        }

        public void setApvOpinion(String apvOpinion) {
            this.apvOpinion = apvOpinion;
        }

        public List<StudentList> getStuList() {
            return stuList;
        }

        public void setStuList(List<StudentList> stuList) {
            this.stuList = stuList;
        }

        /**
         * One child of the application; apvSts 1 waiting, 2 accepted, 3 refused, 4 withdrawn.
         */
        public static class StudentList implements Serializable {
            private String stuId;
            private String chName;
            private String enName;
            /**
             * birthDay and idCard are kept exactly as received, and no format is checked or parsed
             * here.
             */
            private String birthDay;
            private String idCard;
            private String sex;
            /**
             * relation is text taken from the reply, and this class does not fix which values it
             * may hold.
             */
            private String relation;
            /**
             * apvSts is text, so compare it with "2".equals(apvSts), which also handles null. A
             * numeric comparison would need parsing first, and parsing fails on null.
             */
            private String apvSts;

            public String getStuId() {
                return stuId;
            }

            public void setStuId(String stuId) {
                this.stuId = stuId;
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

            public String getApvSts() {
                return apvSts;
            }

            public void setApvSts(String apvSts) {
                this.apvSts = apvSts;
            }
        }
    }
}

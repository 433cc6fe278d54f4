/*
 * Holds a teacher-list reply: envelope fields, a result with one list, and for each teacher the
 * contact fields and the classes taught. The same shape is used for teachers in school and
 * teachers waiting for approval, so the bean itself does not tell which list it holds. All fields
 * are Strings and nothing is parsed here.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply listing a school's teachers, either in school or waiting for approval.
 */
public class TeacherAddInSchoolInfo {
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One teacher with the classes (ids and names joined) they teach.
         */
        public static class ListBean {
            private String tchId;
            private String tchName;
            /**
             * sex is kept as raw text with no mapping in this bean.
             */
            private String sex;
            /**
             * userTel and userHead are stored as given, with no check on their format.
             */
            private String userTel;
            private String userHead;
            /**
             * clsIds and clsNames each pack several values into one string. Splitting them and
             * pairing the nth id with the nth name is left to the caller, and nothing here checks
             * that both have the same number of parts.
             */
            private String clsIds;
            private String clsNames;

            public String getTchId() {
                return tchId;
            }

            public void setTchId(String tchId) {
                this.tchId = tchId;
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

            public String getUserHead() {
                return userHead;
            }

            public void setUserHead(String userHead) {
                this.userHead = userHead;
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
        }
    }
}

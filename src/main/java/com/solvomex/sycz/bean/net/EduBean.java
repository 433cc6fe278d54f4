/*
 * Holds the reply listing a teacher's education records: the status code and message, and a result
 * whose list has one entry per record. Every field of a record is a String, including the id and
 * type, so nothing is parsed here and callers compare eduType and eduId as text.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply listing a teacher's education (study) records.
 */
public class EduBean {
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
         * Null when the reply omits it; the getter returns the stored list, not a copy.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One education record; eduPic holds the picture paths, several joined by the list divider.
         */
        public static class ListBean {
            private String eduId;
            /**
             * Kept as text with no values defined in this bean, so a check against it must use
             * equals with the exact strings the server sends.
             */
            private String eduType;
            private String schoolName;
            private String eduPic;

            public String getEduId() {
                return eduId;
            }

            public void setEduId(String eduId) {
                this.eduId = eduId;
            }

            public String getEduType() {
                return eduType;
            }

            public void setEduType(String eduType) {
                this.eduType = eduType;
            }

            public String getSchoolName() {
                return schoolName;
            }

            public void setSchoolName(String schoolName) {
                this.schoolName = schoolName;
            }

            public String getEduPic() {
                return eduPic;
            }

            public void setEduPic(String eduPic) {
                this.eduPic = eduPic;
            }
        }
    }
}

/*
 * Wraps a single ResultBean, not a list, with returnCode and returnMsg strings, all through plain
 * getters and setters. ResultBean holds four strings and the int eduId. Nothing is computed or
 * checked, so unset strings read null and an unset eduId reads 0.
 */
package com.solvomex.sycz.bean.net;

public class StudyDetail {

    /**
     * Null until setResult runs, so callers must check it before calling getResult().getEduId().
     */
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

        private String eduPic;
        private String eduType;
        private String major;
        /**
         * eduId is the only int here, and the other four values are plain strings stored as given.
         */
        private int eduId;
        private String schoolName;

        public String getEduType() {
            return eduType;
        }

        public void setEduType(String eduType) {
            this.eduType = eduType;
        }

        public String getMajor() {
            return major;
        }

        public void setMajor(String major) {
            this.major = major;
        }

        public String getEduPic() {
            return eduPic;
        }

        public void setEduPic(String eduPic) {
            this.eduPic = eduPic;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public int getEduId() {
            return eduId;
        }

        public void setEduId(int eduId) {
            this.eduId = eduId;
        }
    }
}

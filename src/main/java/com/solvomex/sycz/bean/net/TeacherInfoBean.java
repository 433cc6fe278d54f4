/*
 * Carries one teacher's profile reply: envelope fields and a single result object, not a list,
 * with four String fields. Dates and the party flag stay as text and are not checked or converted
 * here.
 */
package com.solvomex.sycz.bean.net;

/**
 * Reply with a teacher's basic profile (birthday, title, start of work, party status).
 */
public class TeacherInfoBean {
    /**
     * result is a single object, so getResult() returns null rather than an empty record when
     * nothing was set.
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
        /** yyyyMMdd */
        private String birthDay;
        private String title;
        /**
         * workStartDt is a raw string with no format enforced by this bean. The yyyyMMdd form of
         * birthDay is likewise never checked.
         */
        private String workStartDt;
        /** "1" party member, "2" league member, "3" none */
        private String partyFlag;

        public String getBirthDay() {
            return birthDay;
        }

        public void setBirthDay(String birthDay) {
            this.birthDay = birthDay;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getWorkStartDt() {
            return workStartDt;
        }

        public void setWorkStartDt(String workStartDt) {
            this.workStartDt = workStartDt;
        }

        public String getPartyFlag() {
            return partyFlag;
        }

        public void setPartyFlag(String partyFlag) {
            this.partyFlag = partyFlag;
        }
    }
}

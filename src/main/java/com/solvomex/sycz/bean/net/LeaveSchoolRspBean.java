/*
 * Holds the reply listing who left the school in a month: the status code and message, and a
 * result with two separate lists, one for teachers and one for children. The two entry types have
 * the same shape (an int id, two names and a canResume flag as text) but share no base type, so
 * code treating them alike must handle each type on its own.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply of gdn/leaveHis/list: teachers and children who left the school in a month.
 */
public class LeaveSchoolRspBean {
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
         * Either list is null when the reply leaves it out, independently of the other, so each
         * needs its own null check; each getter returns the stored list.
         */
        private List<TchListBean> tchList;
        private List<StuListBean> stuList;

        public List<TchListBean> getTchList() {
            return tchList;
        }

        public void setTchList(List<TchListBean> tchList) {
            this.tchList = tchList;
        }

        public List<StuListBean> getStuList() {
            return stuList;
        }

        public void setStuList(List<StuListBean> stuList) {
            this.stuList = stuList;
        }

        /**
         * A teacher who left; canResume "0" means the teacher cannot be reinstated.
         */
        public static class TchListBean {
            /**
             * An int, so an entry without an id reads 0.
             */
            private int tchId;
            private String tchName;
            private String clsName;
            /**
             * Text flag with only "0" documented, so a check written as "0".equals(canResume)
             * treats null or any other value as reinstatable.
             */
            private String canResume;

            public int getTchId() {
                return tchId;
            }

            public void setTchId(int tchId) {
                this.tchId = tchId;
            }

            public String getTchName() {
                return tchName;
            }

            public void setTchName(String tchName) {
                this.tchName = tchName;
            }

            public String getClsName() {
                return clsName;
            }

            public void setClsName(String clsName) {
                this.clsName = clsName;
            }

            public String getCanResume() {
                return canResume;
            }

            public void setCanResume(String canResume) {
                this.canResume = canResume;
            }
        }

        /**
         * A child who left; canResume "0" means the child cannot be reinstated.
         */
        public static class StuListBean {
            private int stuId;
            private String stuName;
            private String clsName;
            /**
             * Same "0" rule as the teacher entry; compare with "0".equals(canResume) so a null
             * value does not throw, as canResume.equals("0") would.
             */
            private String canResume;

            public int getStuId() {
                return stuId;
            }

            public void setStuId(int stuId) {
                this.stuId = stuId;
            }

            public String getStuName() {
                return stuName;
            }

            public void setStuName(String stuName) {
                this.stuName = stuName;
            }

            public String getClsName() {
                return clsName;
            }

            public void setClsName(String clsName) {
                this.clsName = clsName;
            }

            public String getCanResume() {
                return canResume;
            }

            public void setCanResume(String canResume) {
                this.canResume = canResume;
            }
        }
    }
}

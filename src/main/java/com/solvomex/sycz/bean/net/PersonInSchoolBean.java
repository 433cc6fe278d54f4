/*
 * Holds a response whose ResultBean splits entries into two lists, onGdnlist of OnGdnListBean and
 * offGdnlist of OffGdnListBean. The two entry classes repeat the same seven String fields, and
 * OffGdnListBean adds an int apvSts. They share no common type, so code that walks both lists must
 * handle each class on its own. Every field here, including the top-level ones, is package-private
 * and is read or written through pass-through accessors or by direct access from this package.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

public class PersonInSchoolBean {
    /**
     * Unlike the other response classes here, result, returnCode and returnMsg have no private
     * modifier, so any class in com.solvomex.sycz.bean.net can set them directly and skip the
     * setters.
     */
    ResultBean result;
    String returnCode;
    String returnMsg;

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

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * Both lists start null and are independent, so one can be set while the other stays null.
         * The setters keep the caller's list reference rather than a copy.
         */
        List<OnGdnListBean> onGdnlist;
        List<OffGdnListBean> offGdnlist;

        public List<OnGdnListBean> getOnGdnlist() {
            return onGdnlist;
        }

        public void setOnGdnlist(List<OnGdnListBean> onGdnlist) {
            this.onGdnlist = onGdnlist;
        }

        public List<OffGdnListBean> getOffGdnlist() {
            return offGdnlist;
        }

        public void setOffGdnlist(List<OffGdnListBean> offGdnlist) {
            this.offGdnlist = offGdnlist;
        }

        public static class OnGdnListBean {
            /**
             * stuId and gdnId are Strings here, unlike the int ids in MoreParentReportBean, so
             * comparing them with an int id needs a conversion.
             */
            String stuId;
            /**
             * userType is a String with no fixed values enforced here.
             */
            String userType;
            String userTargetId;
            String applyHistoryId;
            String subName;
            String gdnId;
            String mainTitle;

            public String getStuId() {
                return stuId;
            }

            public void setStuId(String stuId) {
                this.stuId = stuId;
            }

            public String getGdnId() {
                return gdnId;
            }

            public void setGdnId(String gdnId) {
                this.gdnId = gdnId;
            }

            public String getApplyHistoryId() {
                return applyHistoryId;
            }

            public void setApplyHistoryId(String applyHistoryId) {
                this.applyHistoryId = applyHistoryId;
            }

            public String getUserType() {
                return userType;
            }

            public void setUserType(String userType) {
                this.userType = userType;
            }

            public String getUserTargetId() {
                return userTargetId;
            }

            public void setUserTargetId(String userTargetId) {
                this.userTargetId = userTargetId;
            }


            public String getMainTitle() {
                return mainTitle;
            }

            public void setMainTitle(String mainTitle) {
                this.mainTitle = mainTitle;
            }

            public String getSubName() {
                return subName;
            }

            public void setSubName(String subName) {
                this.subName = subName;
            }
        }

        /**
         * Repeats the seven String fields of OnGdnListBean name for name and adds apvSts. The
         * classes are unrelated types, so a field added to one is not added to the other.
         */
        public static class OffGdnListBean {
            String stuId;
            String userType;
            String userTargetId;
            String applyHistoryId;
            String subName;
            String gdnId;
            String mainTitle;
            /**
             * apvSts exists only in OffGdnListBean. It is an int, so an entry that never had it
             * set reads 0.
             */
            int apvSts;

            public String getGdnId() {
                return gdnId;
            }

            public void setGdnId(String gdnId) {
                this.gdnId = gdnId;
            }

            public String getStuId() {
                return stuId;
            }

            public void setStuId(String stuId) {
                this.stuId = stuId;
            }

            public String getApplyHistoryId() {
                return applyHistoryId;
            }

            public void setApplyHistoryId(String applyHistoryId) {
                this.applyHistoryId = applyHistoryId;
            }

            public String getUserType() {
                return userType;
            }

            public void setUserType(String userType) {
                this.userType = userType;
            }

            public String getUserTargetId() {
                return userTargetId;
            }

            public void setUserTargetId(String userTargetId) {
                this.userTargetId = userTargetId;
            }

            public String getMainTitle() {
                return mainTitle;
            }

            public void setMainTitle(String mainTitle) {
                this.mainTitle = mainTitle;
            }

            public String getSubName() {
                return subName;
            }

            public void setSubName(String subName) {
                this.subName = subName;
            }

            public int getApvSts() {
                return apvSts;
            }

            public void setApvSts(int apvSts) {
                this.apvSts = apvSts;
            }
        }
    }
}

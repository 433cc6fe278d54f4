/*
 * Holds one response as plain mutable state: a returnCode and returnMsg pair next to a ResultBean,
 * which carries the int values tailId and headId and a list of CmtListBean entries. Data goes in
 * through the setters into private fields and comes back out through the getters. No method
 * validates, copies or derives anything, so later readers see exactly what a caller or
 * deserializer set. Nothing here ties returnCode to result, so result can still be null when a
 * code is present.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

public class FeedBackRspBean {
    /**
     * Starts null and stays null until setResult runs, so callers must check it before calling
     * getResult().getCmtList().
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
        /**
         * tailId and headId are primitives, so an unset value reads as 0 and cannot be told apart
         * from a real 0.
         */
        private int tailId;
        private int headId;
        /**
         * setCmtList keeps the caller's list reference rather than a copy, so later changes to
         * that list, or to the list returned by getCmtList, show up in this bean. The field is
         * null until set, not empty.
         */
        private List<CmtListBean> cmtList;

        public int getTailId() {
            return tailId;
        }

        public void setTailId(int tailId) {
            this.tailId = tailId;
        }

        public int getHeadId() {
            return headId;
        }

        public void setHeadId(int headId) {
            this.headId = headId;
        }

        public List<CmtListBean> getCmtList() {
            return cmtList;
        }

        public void setCmtList(List<CmtListBean> cmtList) {
            this.cmtList = cmtList;
        }

        public static class CmtListBean {
            private int cmtId;
            private String cmtUserId;
            private String cmtDt;
            private String cmtUserName;
            private String cmtContent;
            /**
             * targetCmtId is an int while targetCmtUserName is a String. The two are set
             * independently, nothing keeps them consistent, and an unset targetCmtId reads as 0.
             */
            private int targetCmtId;
            private String targetCmtUserName;
            private String cmtHeadPic;

            public String getCmtHeadPic() {
                return cmtHeadPic;
            }

            public void setCmtHeadPic(String cmtHeadPic) {
                this.cmtHeadPic = cmtHeadPic;
            }

            public int getCmtId() {
                return cmtId;
            }

            public void setCmtId(int cmtId) {
                this.cmtId = cmtId;
            }

            public String getCmtUserId() {
                return cmtUserId;
            }

            public void setCmtUserId(String cmtUserId) {
                this.cmtUserId = cmtUserId;
            }

            public String getCmtDt() {
                return cmtDt;
            }

            public void setCmtDt(String cmtDt) {
                this.cmtDt = cmtDt;
            }

            public String getCmtUserName() {
                return cmtUserName;
            }

            public void setCmtUserName(String cmtUserName) {
                this.cmtUserName = cmtUserName;
            }

            public String getCmtContent() {
                return cmtContent;
            }

            public void setCmtContent(String cmtContent) {
                this.cmtContent = cmtContent;
            }

            public int getTargetCmtId() {
                return targetCmtId;
            }

            public void setTargetCmtId(int targetCmtId) {
                this.targetCmtId = targetCmtId;
            }

            public String getTargetCmtUserName() {
                return targetCmtUserName;
            }

            public void setTargetCmtUserName(String targetCmtUserName) {
                this.targetCmtUserName = targetCmtUserName;
            }
        }
    }
}

package com.solvomex.sycz.bean.net;

/**
 * Reply of sns/cycleInfo/index (one user's circle page: the user and a page of their posts);
 * also read for the plain code/message of praise, comment and report actions.
 */
public class CirclePersonRspBean {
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
     * Paging ids and post list as in the class circle feed, plus the user's base info.
     */
    public static class ResultBean extends ClassCircleRspBean.ResultBean {
        private UserBaseInfoBean userBaseInfo;

        public UserBaseInfoBean getUserBaseInfo() {
            return userBaseInfo;
        }

        public void setUserBaseInfo(UserBaseInfoBean userBaseInfo) {
            this.userBaseInfo = userBaseInfo;
        }

        public static class UserBaseInfoBean {
            private String userName;
            private String userHead;
            /** "1" man, "2" woman */
            private String userSex;

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getUserHead() {
                return userHead;
            }

            public void setUserHead(String userHead) {
                this.userHead = userHead;
            }

            public String getUserSex() {
                return userSex;
            }

            public void setUserSex(String userSex) {
                this.userSex = userSex;
            }
        }
    }
}

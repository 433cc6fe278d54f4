/*
 * Holds the session in two parts: result carries the whole login reply, and currentUserInfo
 * carries the user plus the one chosen school. Both are plain fields set by setters, so switching
 * school only needs a new curentGdnBean. Implementing Serializable lets Java serialization write
 * the whole graph, which also needs LoginBean.ResultBean and GdnListBean to be serializable, or
 * writing fails with NotSerializableException.
 */
package com.solvomex.sycz.bean;

import com.solvomex.sycz.bean.net.LoginBean;

import java.io.Serializable;

/**
 * The saved session: the login reply's result (all schools and roles) plus the current user and
 * the school being worked in. Stored and restored as JSON by LoginDataUtil.
 */
public class LoginData implements Serializable {

    /**
     * Both fields are null until set, so a new LoginData has no user and no school. No
     * serialVersionUID is declared, so Java derives one from the class shape, and changing fields
     * can make copies written earlier unreadable.
     */
    private CurrentUserInfo currentUserInfo;
    private LoginBean.ResultBean result;

    public CurrentUserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void setCurrentUserInfo(CurrentUserInfo currentUserInfo) {
        this.currentUserInfo = currentUserInfo;
    }

    public LoginBean.ResultBean getResult() {
        return result;
    }

    public void setResult(LoginBean.ResultBean result) {
        this.result = result;
    }

    /**
     * The logged-in user and the school currently chosen (curentGdnBean, one entry of result's
     * gdnList).
     */
    public static class CurrentUserInfo implements Serializable {

        private String userId;
        private String headPic;
        private String sex;
        /**
         * tokenId is kept as a plain String like the other user fields; nothing here checks it or
         * links it to result.
         */
        private String tokenId;
        private String userName;
        private String userTel;
        /**
         * The setter keeps a reference, not a copy, so if this GdnListBean came from result's
         * list, edits to it also show there.
         */
        private LoginBean.ResultBean.GdnListBean curentGdnBean;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserTel() {
            return userTel;
        }

        public void setUserTel(String userTel) {
            this.userTel = userTel;
        }

        public LoginBean.ResultBean.GdnListBean getCurentGdnBean() {
            return curentGdnBean;
        }

        public void setCurentGdnBean(LoginBean.ResultBean.GdnListBean curentGdnBean) {
            this.curentGdnBean = curentGdnBean;
        }
    }
}

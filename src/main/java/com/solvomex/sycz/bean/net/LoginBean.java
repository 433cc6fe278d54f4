/*
 * Holds a parsed login or fast-registration reply as plain data. returnCode and returnMsg sit
 * beside result, and result nests the user, a token and a list of schools, each with its own list
 * of roles. Nothing here validates or derives a value: each getter returns the field as last set,
 * or null when it was never set, and that includes the lists. Every class in the graph implements
 * Serializable because serializing a LoginBean walks from result to gdnList and on to each
 * roleList.
 */
package com.solvomex.sycz.bean.net;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of user/login/byPwd, user/login/bySms and user/reg/fast: the user, a token and the schools
 * (gdnList) with the user's roles in each. Kept inside bean.LoginData, so it is Serializable.
 */
public class LoginBean implements Serializable {
    /**
     * Null until set, so code calling getResult() has to handle null before it reaches the user or
     * the token.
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

    /**
     * No serialVersionUID is declared in this class or in the classes nested in it, so Java
     * derives one from each class's fields. Adding or removing a field changes that value, and a
     * LoginBean written before the change then fails to read back with InvalidClassException.
     */
    public static class ResultBean implements Serializable {
        private String userId;
        private String userName;
        private String userTel;
        private String headPic;
        private String sex;
        private String tokenId;
        /**
         * Holds one entry per school. A user with two schools and three roles in all gets two
         * GdnListBean entries whose roleList sizes add up to three. The list's runtime class must
         * itself be Serializable, as ArrayList is, or writing the bean throws
         * NotSerializableException.
         */
        private List<GdnListBean> gdnList;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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

        public List<GdnListBean> getGdnList() {
            return gdnList;
        }

        public void setGdnList(List<GdnListBean> gdnList) {
            this.gdnList = gdnList;
        }

        /** One school (garden) of the user, with the user's roles there. */
        public static class GdnListBean implements Serializable {
            private String gdnId;
            private String gdnName;
            private String gdnLogo;
            private List<RoleListBean> roleList;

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

            public String getGdnLogo() {
                return gdnLogo;
            }

            public void setGdnLogo(String gdnLogo) {
                this.gdnLogo = gdnLogo;
            }

            public List<RoleListBean> getRoleList() {
                return roleList;
            }

            public void setRoleList(List<RoleListBean> roleList) {
                this.roleList = roleList;
            }

            /**
             * One role in the school: roleId 2 = principal, 3 = teacher, 4 = parent; userTargetId
             * is the id of the matching principal/teacher/parent record.
             */
            public static class RoleListBean implements Serializable {
                /**
                 * roleId is held as text, so match it with "3".equals(roleId) and not as a number.
                 * Turning it into a number needs Integer.parseInt, which throws
                 * NumberFormatException on null or non-digit input.
                 */
                private String roleId;
                /**
                 * Read userTargetId together with roleId from the same RoleListBean, because
                 * nothing else here links the two.
                 */
                private String userTargetId;

                public String getRoleId() {
                    return roleId;
                }

                public void setRoleId(String roleId) {
                    this.roleId = roleId;
                }

                public String getUserTargetId() {
                    return userTargetId;
                }

                public void setUserTargetId(String userTargetId) {
                    this.userTargetId = userTargetId;
                }
            }
        }
    }
}

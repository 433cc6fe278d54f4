/*
 * Wraps a list reply in which result holds list, and each ListBean pairs one child with the class
 * and school that child belongs to, all as text. The getters and setters only store and return
 * values. A missing list stays null, so code walking getResult().getList() has to handle null as
 * well as an empty list.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply listing the signed-in parent's children with their school and class.
 */
public class MyChildBean {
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
         * One child.
         */
        public static class ListBean {
            /**
             * Every id here is a String, so it can be compared only with equals. ParentDayCookBean
             * carries a student id as an int, so matching the two needs a conversion such as
             * String.valueOf.
             */
            private String stuId;
            private String stuName;
            private String stuHeadPic;
            /**
             * clsId and gdnId travel with clsName and gdnName, so a screen can show a child's
             * class and school and keep their ids from this one entry alone.
             */
            private String clsId;
            private String clsName;
            private String gdnId;
            private String gdnName;

            public String getStuId() {
                return stuId;
            }

            public void setStuId(String stuId) {
                this.stuId = stuId;
            }

            public String getStuName() {
                return stuName;
            }

            public void setStuName(String stuName) {
                this.stuName = stuName;
            }

            public String getStuHeadPic() {
                return stuHeadPic;
            }

            public void setStuHeadPic(String stuHeadPic) {
                this.stuHeadPic = stuHeadPic;
            }

            public String getClsId() {
                return clsId;
            }

            public void setClsId(String clsId) {
                this.clsId = clsId;
            }

            public String getClsName() {
                return clsName;
            }

            public void setClsName(String clsName) {
                this.clsName = clsName;
            }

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
        }
    }
}

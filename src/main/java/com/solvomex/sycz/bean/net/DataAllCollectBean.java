/*
 * Holds a reply with one indicator's data for every child of a class: the status code and message,
 * and a result listing one entry per child. The same entry shape serves text and photo replies, so
 * the fields a given reply does not carry keep their defaults (null for the Strings).
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply of eva/dcStuList/byInd (text) and eva/img/stuImgByInd (photos): every child's recorded
 * data for one observation indicator of a class.
 */
public class DataAllCollectBean {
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
         * Null when absent; the getter returns the stored list.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One child: the score (dcIndval, a number as text) and description, or the photo URLs joined by "|".
         */
        public static class ListBean {
            private int stuId;
            private String stuName;
            /**
             * A number held as text, so a caller needing its value must parse it, e.g.
             * Double.parseDouble("3.5") gives 3.5; null or empty text makes the parse throw.
             */
            private String dcIndval;
            private String bhvDesc;
            /**
             * Splitting on "|" needs an escaped pattern with String.split, because a bare "|" is a
             * regex alternation that splits between every character.
             */
            private String imgUrls;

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

            public String getDcIndval() {
                return dcIndval;
            }

            public void setDcIndval(String dcIndval) {
                this.dcIndval = dcIndval;
            }

            public String getBhvDesc() {
                return bhvDesc;
            }

            public void setBhvDesc(String bhvDesc) {
                this.bhvDesc = bhvDesc;
            }

            public String getImgUrls() {
                return imgUrls;
            }

            public void setImgUrls(String imgUrls) {
                this.imgUrls = imgUrls;
            }
        }
    }
}

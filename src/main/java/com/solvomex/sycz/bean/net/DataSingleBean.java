/*
 * Holds a reply with one child's data across every indicator of a category: the status code and
 * message, and a result listing one entry per indicator. It mirrors DataAllCollectBean with the
 * roles swapped, indicator id and name in place of child id and name, and the score field here is
 * dcIndVal with a capital V, against dcIndval there.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply of eva/dcIndList/byStu (text) and eva/img/indImgbyStu (photos): one child's recorded
 * data for every indicator of an observation category.
 */
public class DataSingleBean {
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
         * Null when absent, and returned as the stored list in the order it was set.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One indicator: the score (dcIndVal, a number as text) and description, or the photo URLs joined by "|".
         */
        public static class ListBean {
            /**
             * An int, so an entry without an id reads 0.
             */
            private int dcIndId;
            private String dcIndName;
            /**
             * Text, so reading it as a number needs parsing, e.g. Integer.parseInt("4") gives 4,
             * and the parse throws on null or non-digit text.
             */
            private String dcIndVal;
            private String bhvDesc;
            /**
             * Passing "|" straight to String.split treats it as a regex and splits every character
             * apart; escape it as "\\|" or use Pattern.quote.
             */
            private String imgUrls;

            public int getDcIndId() {
                return dcIndId;
            }

            public void setDcIndId(int dcIndId) {
                this.dcIndId = dcIndId;
            }

            public String getDcIndName() {
                return dcIndName;
            }

            public void setDcIndName(String dcIndName) {
                this.dcIndName = dcIndName;
            }

            public String getDcIndVal() {
                return dcIndVal;
            }

            public void setDcIndVal(String dcIndVal) {
                this.dcIndVal = dcIndVal;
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

/*
 * Holds a response whose ResultBean pairs an int totalResults with a list of MtrListBean entries.
 * Each entry carries an int id, a name, a picture String and three double prices. Every class is a
 * mutable holder with direct setters and getters, so values pass in and out untouched and nothing
 * computes totals or prices.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

public class MartialRspBean {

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
         * totalResults is stored separately from mtrList. Nothing ties it to mtrList.size(), so a
         * list of 10 items can sit beside a totalResults of 50 or 0.
         */
        private int totalResults;
        /**
         * Null until set, and the stored reference is the caller's list.
         */
        private List<MtrListBean> mtrList;

        public int getTotalResults() {
            return totalResults;
        }

        public void setTotalResults(int totalResults) {
            this.totalResults = totalResults;
        }

        public List<MtrListBean> getMtrList() {
            return mtrList;
        }

        public void setMtrList(List<MtrListBean> mtrList) {
            this.mtrList = mtrList;
        }

        public static class MtrListBean {
            private int mtrId;
            /**
             * mtrPics is one String, and this class does not split it into separate pictures.
             */
            private String mtrPics;
            /**
             * frntPrice, perCenterPrice and perRptPrice are doubles with no currency, scale or
             * rounding applied here. Each reads 0.0 if never set.
             */
            private double frntPrice;
            private String mtrName;
            private double perCenterPrice;
            private double perRptPrice;

            public int getMtrId() {
                return mtrId;
            }

            public void setMtrId(int mtrId) {
                this.mtrId = mtrId;
            }

            public String getMtrPics() {
                return mtrPics;
            }

            public void setMtrPics(String mtrPics) {
                this.mtrPics = mtrPics;
            }

            public double getFrntPrice() {
                return frntPrice;
            }

            public void setFrntPrice(double frntPrice) {
                this.frntPrice = frntPrice;
            }

            public String getMtrName() {
                return mtrName;
            }

            public void setMtrName(String mtrName) {
                this.mtrName = mtrName;
            }

            public double getPerCenterPrice() {
                return perCenterPrice;
            }

            public void setPerCenterPrice(double perCenterPrice) {
                this.perCenterPrice = perCenterPrice;
            }

            public double getPerRptPrice() {
                return perRptPrice;
            }

            public void setPerRptPrice(double perRptPrice) {
                this.perRptPrice = perRptPrice;
            }
        }
    }
}

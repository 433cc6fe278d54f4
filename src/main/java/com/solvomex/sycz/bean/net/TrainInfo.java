/*
 * Holds a teacher's training-record reply: envelope fields, a result with one list, and one entry
 * per training. Every field is a String, including dates, hours and ids, so any sorting, summing
 * or date arithmetic needs the caller to parse the values first.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply listing a teacher's training records.
 */
public class TrainInfo {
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
         * One training record; dates are yyyyMMdd, trainPics holds picture paths joined by the list divider.
         */
        public static class ListBean {
            private String trainId;
            private String trainSubject;
            /**
             * Because startDt and endDt are yyyyMMdd strings, String.compareTo orders them by date
             * as long as both are exactly eight digits. Nothing checks that startDt is not after
             * endDt.
             */
            private String startDt;
            private String endDt;
            /**
             * trainHr is text, so totalling hours means parsing each value. For example, "3" and
             * "4.5" give 7.5 with Double.parseDouble, while Integer.parseInt would throw on "4.5".
             */
            private String trainHr;
            private String trainUnit;
            /**
             * trainPics packs several paths into one string. Check it for null or empty before
             * splitting by the divider, since calling split on null throws NullPointerException.
             */
            private String trainPics;

            public String getTrainId() {
                return trainId;
            }

            public void setTrainId(String trainId) {
                this.trainId = trainId;
            }

            public String getTrainSubject() {
                return trainSubject;
            }

            public void setTrainSubject(String trainSubject) {
                this.trainSubject = trainSubject;
            }

            public String getStartDt() {
                return startDt;
            }

            public void setStartDt(String startDt) {
                this.startDt = startDt;
            }

            public String getEndDt() {
                return endDt;
            }

            public void setEndDt(String endDt) {
                this.endDt = endDt;
            }

            public String getTrainHr() {
                return trainHr;
            }

            public void setTrainHr(String trainHr) {
                this.trainHr = trainHr;
            }

            public String getTrainUnit() {
                return trainUnit;
            }

            public void setTrainUnit(String trainUnit) {
                this.trainUnit = trainUnit;
            }

            public String getTrainPics() {
                return trainPics;
            }

            public void setTrainPics(String trainPics) {
                this.trainPics = trainPics;
            }
        }
    }
}

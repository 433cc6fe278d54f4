/*
 * Holds a paged order-list reply in three nested levels. The outer object carries returnCode and
 * returnMsg beside a ResultBean. The ResultBean carries a total count and a list of ListBean
 * orders, and each order carries a list of ClsListBean entries. Every class is a plain mutable
 * holder with no constructor logic and no checks, so object fields stay null and numeric fields
 * stay 0 until a setter runs. Nothing links the levels except the lists themselves. Counts, ids
 * and prices at different levels are stored side by side and never compared or recomputed here.
 */
package com.solvomex.sycz.bean;

import java.util.List;

public class GrowthOrderBean {

    /**
     * Null until setResult is called. No check ties its presence to returnCode, so callers should
     * test it for null before walking into the list.
     */
    private ResultBean result;
    /**
     * Kept as text, not a number, so comparisons must use equals on the string, and a leading zero
     * stays part of the value.
     */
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
     * Groups the total count with the order list. Both are filled independently through their own
     * setters.
     */
    public static class ResultBean {

        /**
         * Stored apart from list: nothing sets it from list.size() or checks that the two agree,
         * so with totalResults 40 and a list of 10 each keeps its own value.
         */
        private int totalResults;
        private List<ListBean> list;

        public int getTotalResults() {
            return totalResults;
        }

        public void setTotalResults(int totalResults) {
            this.totalResults = totalResults;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing entries through it
         * changes this bean. It is null, not an empty list, until setList runs.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One order: ids, names and status strings, two prices, several counts, picture paths and
         * the nested class list, all set one field at a time.
         */
        public static class ListBean {

            private int orderId;
            private String orderUser;
            private String orderUserTel;
            /**
             * The date fields orderDt, submitPrintDt and finishPrintDt are plain strings. Nothing
             * here parses, validates or orders them.
             */
            private String orderDt;
            /**
             * The status fields appvSts and albumFileSts are strings with no fixed set of values
             * in this class. Any allowed value is decided outside it.
             */
            private String appvSts;
            private int gdnId;
            private String gdnName;
            private String albumFileSts;
            private String submitPrintDt;
            private String finishPrintDt;
            /**
             * perPrice and totalPrice are separate doubles, and totalPrice is not derived from
             * perPrice and any count here, so setting one leaves the other unchanged. As binary
             * doubles, amounts such as 0.1 are not exact, so sums of many prices can pick up
             * rounding error.
             */
            private double perPrice;
            private double totalPrice;
            private int taskId;
            private int mtrId;
            private String mtrName;
            /**
             * pageCnt is an int here, while OpDetail.ResultBean stores its pageCnt as a String, so
             * moving the value between the two needs a conversion.
             */
            private int pageCnt;
            private String includeRpt;
            /**
             * clsCnt is set directly and is not computed from clsList. A value of 3 alongside a
             * two-entry list is kept as given.
             */
            private int clsCnt;
            private int albumCnt;
            private String albumBasePic;
            private String albumFrntPic;
            /**
             * Null until setClsList runs, and getClsList hands back this same reference rather
             * than a copy.
             */
            private List<ClsListBean> clsList;
            private String albumName;
            private int tplId;
            private String tplName;

            public int getPageCnt() {
                return pageCnt;
            }

            public void setPageCnt(int pageCnt) {
                this.pageCnt = pageCnt;
            }

            public String getAlbumName() {
                return albumName;
            }

            public void setAlbumName(String albumName) {
                this.albumName = albumName;
            }

            public String getAppvSts() {
                return appvSts;
            }

            public void setAppvSts(String appvSts) {
                this.appvSts = appvSts;
            }

            public int getOrderId() {
                return orderId;
            }

            public void setOrderId(int orderId) {
                this.orderId = orderId;
            }

            public double getTotalPrice() {
                return totalPrice;
            }

            public void setTotalPrice(double totalPrice) {
                this.totalPrice = totalPrice;
            }

            public int getClsCnt() {
                return clsCnt;
            }

            public void setClsCnt(int clsCnt) {
                this.clsCnt = clsCnt;
            }

            public String getSubmitPrintDt() {
                return submitPrintDt;
            }

            public void setSubmitPrintDt(String submitPrintDt) {
                this.submitPrintDt = submitPrintDt;
            }

            public int getMtrId() {
                return mtrId;
            }

            public void setMtrId(int mtrId) {
                this.mtrId = mtrId;
            }

            public String getOrderUser() {
                return orderUser;
            }

            public void setOrderUser(String orderUser) {
                this.orderUser = orderUser;
            }

            public double getPerPrice() {
                return perPrice;
            }

            public void setPerPrice(double perPrice) {
                this.perPrice = perPrice;
            }

            public String getTplName() {
                return tplName;
            }

            public void setTplName(String tplName) {
                this.tplName = tplName;
            }

            public String getGdnName() {
                return gdnName;
            }

            public void setGdnName(String gdnName) {
                this.gdnName = gdnName;
            }

            public String getOrderUserTel() {
                return orderUserTel;
            }

            public void setOrderUserTel(String orderUserTel) {
                this.orderUserTel = orderUserTel;
            }

            public String getAlbumFrntPic() {
                return albumFrntPic;
            }

            public void setAlbumFrntPic(String albumFrntPic) {
                this.albumFrntPic = albumFrntPic;
            }

            public int getAlbumCnt() {
                return albumCnt;
            }

            public void setAlbumCnt(int albumCnt) {
                this.albumCnt = albumCnt;
            }

            public String getFinishPrintDt() {
                return finishPrintDt;
            }

            public void setFinishPrintDt(String finishPrintDt) {
                this.finishPrintDt = finishPrintDt;
            }

            public String getMtrName() {
                return mtrName;
            }

            public void setMtrName(String mtrName) {
                this.mtrName = mtrName;
            }

            public String getOrderDt() {
                return orderDt;
            }

            public void setOrderDt(String orderDt) {
                this.orderDt = orderDt;
            }

            public int getGdnId() {
                return gdnId;
            }

            public void setGdnId(int gdnId) {
                this.gdnId = gdnId;
            }

            public String getAlbumFileSts() {
                return albumFileSts;
            }

            public void setAlbumFileSts(String albumFileSts) {
                this.albumFileSts = albumFileSts;
            }

            public int getTplId() {
                return tplId;
            }

            public void setTplId(int tplId) {
                this.tplId = tplId;
            }

            public String getIncludeRpt() {
                return includeRpt;
            }

            public void setIncludeRpt(String includeRpt) {
                this.includeRpt = includeRpt;
            }

            public String getAlbumBasePic() {
                return albumBasePic;
            }

            public void setAlbumBasePic(String albumBasePic) {
                this.albumBasePic = albumBasePic;
            }

            public int getTaskId() {
                return taskId;
            }

            public void setTaskId(int taskId) {
                this.taskId = taskId;
            }

            public List<ClsListBean> getClsList() {
                return clsList;
            }

            public void setClsList(List<ClsListBean> clsList) {
                this.clsList = clsList;
            }

            /**
             * One entry of an order's class list. Its orderId is its own field and is not filled
             * from the enclosing ListBean, so the two can hold different numbers.
             */
            public static class ClsListBean {
                /**
                 * clsId : 0
                 * clsName :
                 * clsAlbumId : 0
                 * albumSts :
                 * albumFinishCnt : 6
                 * albumStuCnt : 0
                 * orderId : 1
                 * albumBussSts : 00
                 */

                private int clsId;
                /**
                 * An empty string and null are different values here. A freshly built entry holds
                 * null in each String field until its setter runs, while the sample above shows
                 * empty strings.
                 */
                private String clsName;
                private String albumSts;
                /**
                 * albumStuCnt and albumFinishCnt are independent ints. Nothing computes one from
                 * the other or checks how they relate.
                 */
                private int albumStuCnt;
                private int orderId;
                private int albumFinishCnt;
                private String albumBussSts;
                /**
                 * clsAlbumId, like clsId, defaults to 0 when never set, so a 0 read back does not
                 * show whether a setter ran.
                 */
                private int clsAlbumId;

                public int getClsId() {
                    return clsId;
                }

                public void setClsId(int clsId) {
                    this.clsId = clsId;
                }

                public String getAlbumSts() {
                    return albumSts;
                }

                public void setAlbumSts(String albumSts) {
                    this.albumSts = albumSts;
                }

                public int getAlbumStuCnt() {
                    return albumStuCnt;
                }

                public void setAlbumStuCnt(int albumStuCnt) {
                    this.albumStuCnt = albumStuCnt;
                }

                public int getOrderId() {
                    return orderId;
                }

                public void setOrderId(int orderId) {
                    this.orderId = orderId;
                }

                public String getClsName() {
                    return clsName;
                }

                public void setClsName(String clsName) {
                    this.clsName = clsName;
                }

                public int getClsAlbumId() {
                    return clsAlbumId;
                }

                public void setClsAlbumId(int clsAlbumId) {
                    this.clsAlbumId = clsAlbumId;
                }

                public int getAlbumFinishCnt() {
                    return albumFinishCnt;
                }

                public void setAlbumFinishCnt(int albumFinishCnt) {
                    this.albumFinishCnt = albumFinishCnt;
                }

                public String getAlbumBussSts() {
                    return albumBussSts;
                }

                public void setAlbumBussSts(String albumBussSts) {
                    this.albumBussSts = albumBussSts;
                }
            }
        }
    }
}

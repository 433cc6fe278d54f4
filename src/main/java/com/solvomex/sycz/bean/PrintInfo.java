/*
 * Holds returnCode, returnMsg and a ResultBean describing an album with names, picture paths, page
 * count, prices and a ClsListBean list. Unlike the similar nested types in PrinGrowthTask, every
 * field here is a String, including pageCnt, perPrice, totalPrice, clsId and albumStuCnt, so any
 * numeric use needs parsing by the caller. The class has accessors only, and nothing is derived or
 * validated.
 */
package com.solvomex.sycz.bean;

import java.util.List;

public class PrintInfo {

    String returnCode;
    String returnMsg;
    /**
     * Null until set, so check getResult() before reading album data.
     */
    ResultBean result;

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

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        String albumName;
        String mtrName;
        String tplName;
        String albumFrntPic;
        String albumBasePic;
        /**
         * pageCnt, perPrice and totalPrice are independent Strings. totalPrice is not computed
         * here from the other two, so the three can disagree. Any of them may be null or
         * non-numeric text that makes Integer.parseInt or Float.parseFloat throw.
         */
        String pageCnt;
        String perPrice;
        String totalPrice;
        /**
         * includeRpt is text, so its meaning rests on the values callers compare it against.
         */
        String includeRpt;
        /**
         * Null until set, and the setter stores the list reference it is given.
         */
        List<ClsListBean> clsList;

        public String getAlbumName() {
            return albumName;
        }

        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

        public String getMtrName() {
            return mtrName;
        }

        public void setMtrName(String mtrName) {
            this.mtrName = mtrName;
        }

        public String getTplName() {
            return tplName;
        }

        public void setTplName(String tplName) {
            this.tplName = tplName;
        }

        public String getAlbumFrntPic() {
            return albumFrntPic;
        }

        public void setAlbumFrntPic(String albumFrntPic) {
            this.albumFrntPic = albumFrntPic;
        }

        public String getAlbumBasePic() {
            return albumBasePic;
        }

        public void setAlbumBasePic(String albumBasePic) {
            this.albumBasePic = albumBasePic;
        }

        public String getPageCnt() {
            return pageCnt;
        }

        public void setPageCnt(String pageCnt) {
            this.pageCnt = pageCnt;
        }

        public String getPerPrice() {
            return perPrice;
        }

        public void setPerPrice(String perPrice) {
            this.perPrice = perPrice;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getIncludeRpt() {
            return includeRpt;
        }

        public void setIncludeRpt(String includeRpt) {
            this.includeRpt = includeRpt;
        }

        public List<ClsListBean> getClsList() {
            return clsList;
        }

        public void setClsList(List<ClsListBean> clsList) {
            this.clsList = clsList;
        }

        /**
         * Each entry holds clsId, clsName and albumStuCnt as Strings. Because clsId is text,
         * compare ids with equals rather than ==.
         */
        public static class ClsListBean {

            String clsId;
            String clsName;
            String albumStuCnt;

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

            public String getAlbumStuCnt() {
                return albumStuCnt;
            }

            public void setAlbumStuCnt(String albumStuCnt) {
                this.albumStuCnt = albumStuCnt;
            }
        }
    }
}

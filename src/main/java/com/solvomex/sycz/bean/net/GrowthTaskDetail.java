/*
 * Holds one response whose ResultBean is a flat record of six Strings and two ints, written and
 * read only through pass-through setters and getters. No method here checks returnCode, fills
 * defaults or derives one field from another, and result is null until setResult is called.
 */
package com.solvomex.sycz.bean.net;

public class GrowthTaskDetail {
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
         * includeRpt is a String, not a boolean, so it reads null rather than false when unset.
         */
        private String includeRpt;
        /**
         * clsIds and clsNames are each a single String despite their plural names. Nothing here
         * splits them or checks that they line up entry by entry.
         */
        private String clsIds;
        private String clsNames;
        private String albumName;
        private String mtrName;
        private String tplName;
        /**
         * tplId and mtrId are ints, so an id that was never set reads 0, while tplName and mtrName
         * read null.
         */
        private int tplId;
        private int mtrId;

        public int getMtrId() {
            return mtrId;
        }

        public void setMtrId(int mtrId) {
            this.mtrId = mtrId;
        }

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

        public String getClsNames() {
            return clsNames;
        }

        public void setClsNames(String clsNames) {
            this.clsNames = clsNames;
        }

        public String getClsIds() {
            return clsIds;
        }

        public void setClsIds(String clsIds) {
            this.clsIds = clsIds;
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
    }
}

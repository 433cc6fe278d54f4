/*
 * Holds the reply reporting which school parts of a growth album task are done: the status code
 * and message, and a result of three int flags.
 */
package com.solvomex.sycz.bean.net;

/**
 * Reply of sns/gdnAlbum/gdnSts: which school parts of a growth album task are complete
 * (1 = complete): cover info, school description and principal's wishes.
 */
public class GrowthStatusBean {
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
     * Each flag stands on its own: only all three at 1 means every part is complete, e.g. 1, 0, 1
     * leaves the school description open.
     */
    public static class ResultBean {
        /**
         * Ints, so a flag missing from the reply reads 0, which a test of == 1 treats like any
         * other incomplete value.
         */
        private int frntInfoSts;
        private int gdnDescSts;
        private int gdnWishSts;

        public int getFrntInfoSts() {
            return frntInfoSts;
        }

        public void setFrntInfoSts(int frntInfoSts) {
            this.frntInfoSts = frntInfoSts;
        }

        public int getGdnDescSts() {
            return gdnDescSts;
        }

        public void setGdnDescSts(int gdnDescSts) {
            this.gdnDescSts = gdnDescSts;
        }

        public int getGdnWishSts() {
            return gdnWishSts;
        }

        public void setGdnWishSts(int gdnWishSts) {
            this.gdnWishSts = gdnWishSts;
        }
    }
}

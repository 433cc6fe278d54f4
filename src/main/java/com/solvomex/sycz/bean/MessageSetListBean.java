/*
 * Holds a settings reply whose result is an object keyed by the digits "1" to "6", with one String
 * value per key, read and written through get_$n and set_$n. Gson's @SerializedName maps each
 * digit key onto a field, because the keys are not legal Java names. There is no map or loop over
 * the six, so Gson ignores any other key unless a field is added for it, and a missing key leaves
 * its field null.
 */
package com.solvomex.sycz.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of msg/msgClosedType/list (and .../mgr): for each message type "1" to "6", "1" = switched
 * off, "2" = switched on.
 */
public class MessageSetListBean {

    private String returnCode;
    private String returnMsg;
    private ResultBean result;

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

    /**
     * The JSON keys are the message type numbers themselves.
     */
    public static class ResultBean {

        /**
         * Java forbids identifiers that start with a digit, so the field gets a legal name and the
         * annotation carries the real key "1". Renaming the field does not change the mapping, but
         * changing the annotation does.
         */
        @SerializedName("1")
        private String _$1;
        @SerializedName("2")
        private String _$2;
        @SerializedName("3")
        private String _$3;
        @SerializedName("4")
        private String _$4;
        @SerializedName("5")
        private String _$5;
        @SerializedName("6")
        private String _$6;

        /**
         * Returns the raw text for key "1", or null when the reply lacked that key, so compare
         * with the constant on the left.
         */
        public String get_$1() {
            return _$1;
        }

        public void set_$1(String _$1) {
            this._$1 = _$1;
        }

        public String get_$2() {
            return _$2;
        }

        public void set_$2(String _$2) {
            this._$2 = _$2;
        }

        public String get_$3() {
            return _$3;
        }

        public void set_$3(String _$3) {
            this._$3 = _$3;
        }

        public String get_$4() {
            return _$4;
        }

        public void set_$4(String _$4) {
            this._$4 = _$4;
        }

        public String get_$5() {
            return _$5;
        }

        public void set_$5(String _$5) {
            this._$5 = _$5;
        }

        public String get_$6() {
            return _$6;
        }

        public void set_$6(String _$6) {
            this._$6 = _$6;
        }
    }
}

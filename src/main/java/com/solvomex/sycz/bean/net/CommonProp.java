/*
 * Holds the reply with the app's property list: a status code and message, and a result wrapping
 * the list of name/value pairs. Nothing here indexes the pairs by name, so finding one property
 * means scanning propList and comparing propPhyName with equals.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply of base/prop/list: the app's named properties (policy page URLs, service e-mail, hotline,
 * logo), each a propPhyName/propValue pair.
 */
public class CommonProp {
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
         * Keeps the order the list was set in, and duplicate names stay as separate entries, so a
         * scan that stops at the first match uses the earliest one.
         */
        private List<PropListBean> propList;

        public List<PropListBean> getPropList() {
            return propList;
        }

        public void setPropList(List<PropListBean> propList) {
            this.propList = propList;
        }

        /** One property: its physical name (e.g. APP.H5.PRIVACY.POLICY) and its value. */
        public static class PropListBean {
            private String propPhyName;
            /**
             * Always a String, so numbers or URLs stored here need conversion by the caller.
             */
            private String propValue;

            public String getPropPhyName() {
                return propPhyName;
            }

            public void setPropPhyName(String propPhyName) {
                this.propPhyName = propPhyName;
            }

            public String getPropValue() {
                return propValue;
            }

            public void setPropValue(String propValue) {
                this.propValue = propValue;
            }
        }
    }
}

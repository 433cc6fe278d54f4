/*
 * Wraps the reply listing a teacher's certificates: a return code and message, and a result
 * holding the certificate list. It does no parsing. Each entry's picture field is one combined
 * string that the caller must split. Both result and list may be null when absent.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply listing a teacher's qualification certificates.
 */
public class CertInfo {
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
         * Returned as the same list object, not a copy, so changes through the getter affect this
         * reply.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One certificate; certPic holds the picture paths, several joined by the list divider.
         */
        public static class ListBean {
            private String certId;
            private String certName;
            /**
             * A String, so letters or leading zeros in a certificate number are kept as given.
             */
            private String certNumber;
            /**
             * Stored as one string. Two paths come back from getCertPic as a single value, and
             * splitting them is left to the caller.
             */
            private String certPic;

            public String getCertId() {
                return certId;
            }

            public void setCertId(String certId) {
                this.certId = certId;
            }

            public String getCertName() {
                return certName;
            }

            public void setCertName(String certName) {
                this.certName = certName;
            }

            public String getCertNumber() {
                return certNumber;
            }

            public void setCertNumber(String certNumber) {
                this.certNumber = certNumber;
            }

            public String getCertPic() {
                return certPic;
            }

            public void setCertPic(String certPic) {
                this.certPic = certPic;
            }
        }
    }
}

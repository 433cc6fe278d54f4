/*
 * Models a two-level tree of categories and their indicators: result.list holds the categories,
 * and each category's dcInd holds its indicators. Nothing is computed, and each level is a plain
 * holder whose lists stay null until set.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply of eva/dc/cate: the observation categories, each with its indicators (observation points).
 */
public class ObservePointBean {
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
         * One observation category and its indicators.
         */
        public static class ListBean {
            private String dcCateId;
            private String dcCateName;
            /**
             * Null rather than empty when unset, so a loop over getDcInd() needs a null check
             * first. The total number of indicators is the sum of these sizes over all categories;
             * for example, lists of sizes 3 and 4 give 7.
             */
            private List<DcIndBean> dcInd;

            public String getDcCateId() {
                return dcCateId;
            }

            public void setDcCateId(String dcCateId) {
                this.dcCateId = dcCateId;
            }

            public String getDcCateName() {
                return dcCateName;
            }

            public void setDcCateName(String dcCateName) {
                this.dcCateName = dcCateName;
            }

            public List<DcIndBean> getDcInd() {
                return dcInd;
            }

            public void setDcInd(List<DcIndBean> dcInd) {
                this.dcInd = dcInd;
            }

            /**
             * One indicator.
             */
            public static class DcIndBean {
                /**
                 * Unlike dcCateId, this id is an int, so an unset value reads as 0 and cannot be
                 * told apart from a real id of 0. It has to go through String.valueOf before it
                 * can be compared with the text ids.
                 */
                private int dcIndId;
                private String dcIndName;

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
            }
        }
    }
}

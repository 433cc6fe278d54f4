/*
 * Holds a reply of children still waiting for reports: envelope fields, a result with one list,
 * and for each child an id, a name and a nested list of category entries. Each category entry
 * carries only dcCateId, so a child's reportable categories are just the dcCateId values in its
 * dclist.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply of eva/stuWaitRpt/list: children of a class waiting for reports, with the observation
 * categories (dclist) for which a report can be generated.
 */
public class StuWaitReportBean {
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

        public static class ListBean {
            private int stuId;
            private String stuName;
            /**
             * dclist is null if never set and may be empty. Callers looping over it should treat
             * both cases as no category to report on.
             */
            private List<DclistBean> dclist;

            public int getStuId() {
                return stuId;
            }

            public void setStuId(int stuId) {
                this.stuId = stuId;
            }

            public String getStuName() {
                return stuName;
            }

            public void setStuName(String stuName) {
                this.stuName = stuName;
            }

            public List<DclistBean> getDclist() {
                return dclist;
            }

            public void setDclist(List<DclistBean> dclist) {
                this.dclist = dclist;
            }

            /**
             * One observation category (1, 2 or 3).
             */
            public static class DclistBean {
                /**
                 * dcCateId is an int, so an entry whose id was never set reads as 0, outside the 1
                 * to 3 range.
                 */
                private int dcCateId;

                public int getDcCateId() {
                    return dcCateId;
                }

                public void setDcCateId(int dcCateId) {
                    this.dcCateId = dcCateId;
                }
            }
        }
    }
}

/*
 * Wraps one page of a class's children: envelope fields, a result with one list, and just an id
 * and a name, both Strings, for each child. Its shape matches StuStatusInfo field for field, yet
 * the two are separate types and cannot be assigned to each other.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply of gdn/clsStu/list: one page of the children of a class.
 */
public class StudentListInfo {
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
            /**
             * stuId is text here, so comparing it with replies that carry stuId as an int needs a
             * conversion first.
             */
            private String stuId;
            private String stuName;

            public String getStuId() {
                return stuId;
            }

            public void setStuId(String stuId) {
                this.stuId = stuId;
            }

            public String getStuName() {
                return stuName;
            }

            public void setStuName(String stuName) {
                this.stuName = stuName;
            }
        }
    }
}

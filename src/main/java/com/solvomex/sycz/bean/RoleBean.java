/*
 * Wraps the reply to a role lookup: a return code and message, plus a result holding the user's
 * schools. The list element type is borrowed from LoginBean, so both replies can be read with the
 * same code.
 */
package com.solvomex.sycz.bean;

import com.solvomex.sycz.bean.net.LoginBean;

import java.util.List;

/**
 * Reply of gdn/selectGdnListByUserId: the user's schools with the roles held in each, in the same
 * shape as the login reply's gdnList.
 */
public class RoleBean {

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

    public static class ResultBean {

        /**
         * Because the element type is nested in LoginBean, any field added to or removed from that
         * class changes what these entries carry too.
         */
        private List<LoginBean.ResultBean.GdnListBean> list;

        public List<LoginBean.ResultBean.GdnListBean> getList() {
            return list;
        }

        public void setList(List<LoginBean.ResultBean.GdnListBean> list) {
            this.list = list;
        }
    }
}

package com.solvomex.sycz.bean;

import java.util.List;

/**
 * Reply of a pupil's growth album page list (sns/stuAlbum/list): returnCode, returnMsg and the
 * pages. Each page has the same fields as ReportViewDetailBean's page entry (dtlId, dtlName,
 * dtlPic, pageType, finishProg, pageId, pageName, cfgArray ...), so it extends that class.
 */
public class GrowthListBean {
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One page of the album.
         */
        public static class ListBean extends ReportViewDetailBean.ResultBean.RptListBean {
        }
    }
}

/*
 * Wraps the praise list of one post: result.praiseList holds items of a local subtype that adds no
 * members to the circle-detail praise record.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply of sns/cyclePraise/view: who praised (liked) a circle post.
 */
public class ParisRspBean {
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
         * Each item is a subclass of CircleDetailBean.ResultBean.PraiseListBean, so single
         * elements can be passed to code that takes that type. Java generics are invariant,
         * though, so this List<PraiseListBean> is not a list of the parent type unless it is
         * copied or read through a wildcard.
         */
        private List<PraiseListBean> praiseList;

        public List<PraiseListBean> getPraiseList() {
            return praiseList;
        }

        public void setPraiseList(List<PraiseListBean> praiseList) {
            this.praiseList = praiseList;
        }

        /**
         * One praise: the same record as in the circle detail reply.
         */
        public static class PraiseListBean extends CircleDetailBean.ResultBean.PraiseListBean {
        }
    }
}

package com.solvomex.sycz.bean.net;

/**
 * Reply of sns/albumTplPage/view: one template page with its layout items, the same page record
 * as in GrowthClassPageBean.
 */
public class TemplateViewBean {
    private GrowthClassPageBean.ResultBean.AlbumPageListBean result;
    private String returnCode;
    private String returnMsg;

    public GrowthClassPageBean.ResultBean.AlbumPageListBean getResult() {
        return result;
    }

    public void setResult(GrowthClassPageBean.ResultBean.AlbumPageListBean result) {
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
}

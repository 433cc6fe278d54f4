/*
 * Keeps a returnCode and returnMsg pair for subclasses such as ValidateImageCode, exposed through
 * getCode/setCode and getMessage/setMessage rather than accessors named after the fields.
 */
package com.solvomex.sycz.bean.net;

/**
 * 响应数据基类
 */
public class BaseResponseBean {
    private String returnCode;//编码
    private String returnMsg;//错误信息




    public String getCode() {
        return returnCode;
    }

    public void setCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getMessage() {
        return returnMsg;
    }

    public void setMessage(String returnMsg) {
        this.returnMsg = returnMsg;
    }
}

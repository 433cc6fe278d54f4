/*
 * Holds a returnCode and returnMsg beside a ResultBean of version and update fields. The class
 * does not extend BaseResponseBean, so code and message are read through getReturnCode and
 * getReturnMsg instead of getCode and getMessage.
 */
package com.solvomex.sycz.bean.net;

public class ApkUpdateBean
{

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

    public static class ResultBean
    {

        /**
         * Every field here is a String, including verCode and forceUpdate. A numeric comparison of
         * versions or a flag test therefore needs explicit parsing or a string comparison, and
         * each field reads null when never set.
         */
        String verUpdateUrl;
        String forceUpdate;
        String verCode;
        String channelId;
        String updateContent;

        public String getVerUpdateUrl()
        {
            return verUpdateUrl;
        }

        public void setVerUpdateUrl(String verUpdateUrl)
        {
            this.verUpdateUrl = verUpdateUrl;
        }

        public String getForceUpdate()
        {
            return forceUpdate;
        }

        public void setForceUpdate(String forceUpdate)
        {
            this.forceUpdate = forceUpdate;
        }

        public String getVerCode()
        {
            return verCode;
        }

        public void setVerCode(String verCode)
        {
            this.verCode = verCode;
        }

        public String getChannelId()
        {
            return channelId;
        }

        public void setChannelId(String channelId)
        {
            this.channelId = channelId;
        }

        public String getUpdateContent()
        {
            return updateContent;
        }

        public void setUpdateContent(String updateContent)
        {
            this.updateContent = updateContent;
        }
    }
}

/*
 * Holds a circle-tag reply: envelope fields and a result with two lists of the same tag type, one
 * public and one private. Both lists use the one TagBean class, so a tag's origin is known only
 * from the list it sits in.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply of sns/cycleTag/list: the public and the school's own (private) circle tags.
 */
public class TagRspBean {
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
        private List<TagBean> pubList;
        /**
         * pubList and priList are independent. A combined list has to be built by the caller, and
         * nothing here removes a tagId that shows up in both.
         */
        private List<TagBean> priList;

        public List<TagBean> getPubList() {
            return pubList;
        }

        public void setPubList(List<TagBean> pubList) {
            this.pubList = pubList;
        }

        public List<TagBean> getPriList() {
            return priList;
        }

        public void setPriList(List<TagBean> priList) {
            this.priList = priList;
        }

        /**
         * One tag.
         */
        public static class TagBean {
            /**
             * tagId defaults to 0 if never set.
             */
            private int tagId;
            private String tagName;

            public int getTagId() {
                return tagId;
            }

            public void setTagId(int tagId) {
                this.tagId = tagId;
            }

            public String getTagName() {
                return tagName;
            }

            public void setTagName(String tagName) {
                this.tagName = tagName;
            }
        }
    }
}

/*
 * Holds one page of growth-album photos: the status code and message, and a result whose list has
 * one entry per upload. Unlike ClassPhotosMgrBean, this page has no paging ids and no date
 * grouping, so the list is flat.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply with one page of growth-album photos (of a child, a class or not yet classified).
 */
public class GrowthPhotosRspBean {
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
         * Null when the reply omits it; the getter returns the stored list.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One upload: its id and picture URLs (several joined by the list divider).
         */
        public static class ListBean {
            private String photoId;
            /**
             * Several URLs in one string; a caller splits it on the divider to get each picture,
             * since this bean does no splitting itself.
             */
            private String photoUrls;

            public String getPhotoId() {
                return photoId;
            }

            public void setPhotoId(String photoId) {
                this.photoId = photoId;
            }

            public String getPhotoUrls() {
                return photoUrls;
            }

            public void setPhotoUrls(String photoUrls) {
                this.photoUrls = photoUrls;
            }
        }
    }
}

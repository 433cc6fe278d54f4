/*
 * Models one page of a class album reply: the status code and message, and a result with two int
 * paging ids and a list of date groups, each holding a list of uploads. Data sits three levels
 * deep, reply to date group to upload, so a photo URL is reached as
 * getResult().getList().get(i).getPhotoList().get(j).getPhotoUrls(), and any level can be null
 * when the reply leaves it out.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply with one page of a class album: photos grouped by date, with the paging ids
 * (headId/tailId) for the next request.
 */
public class ClassPhotosMgrBean {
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
         * Plain ints, so a reply without these ids leaves them at 0, which cannot be told apart
         * from a real id of 0.
         */
        private int headId;
        private int tailId;
        /**
         * Null, not empty, when absent; the getter returns the stored list itself, so changes made
         * through it change this bean.
         */
        private List<ListBean> list;

        public int getHeadId() {
            return headId;
        }

        public void setHeadId(int headId) {
            this.headId = headId;
        }

        public int getTailId() {
            return tailId;
        }

        public void setTailId(int tailId) {
            this.tailId = tailId;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * The photos of one date.
         */
        public static class ListBean {
            /**
             * Kept as the text the server sent; nothing here parses or checks its format.
             */
            private String photoDate;
            private List<PhotoListBean> photoList;

            public String getPhotoDate() {
                return photoDate;
            }

            public void setPhotoDate(String photoDate) {
                this.photoDate = photoDate;
            }

            public List<PhotoListBean> getPhotoList() {
                return photoList;
            }

            public void setPhotoList(List<PhotoListBean> photoList) {
                this.photoList = photoList;
            }

            /**
             * One upload: its id, tags and picture URLs (several joined by the list divider).
             */
            public static class PhotoListBean {
                private String photoId;
                private String photoTags;
                /**
                 * Callers must split this string on the divider to get single URLs; this bean does
                 * no splitting.
                 */
                private String photoUrls;

                public String getPhotoId() {
                    return photoId;
                }

                public void setPhotoId(String photoId) {
                    this.photoId = photoId;
                }

                public String getPhotoTags() {
                    return photoTags;
                }

                public void setPhotoTags(String photoTags) {
                    this.photoTags = photoTags;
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
}

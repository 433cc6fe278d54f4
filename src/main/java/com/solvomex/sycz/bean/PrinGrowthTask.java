/*
 * Models a three-level result: a top object with returnCode, returnMsg and a ResultBean; the
 * ResultBean holds totalResults and a list of ListBean entries; each ListBean holds a list of
 * ClsListBean entries. Each level is a static nested class with plain accessors, so a caller walks
 * getResult, then getList, then getClsList. The caller must check each step for null, because no
 * object or list field is given a starting value. Numeric ids and counts are ints and start at 0,
 * while status, date and name fields are Strings and start at null.
 */
package com.solvomex.sycz.bean;

import java.util.List;

public class PrinGrowthTask {

    /**
     * returnCode and returnMsg are plain Strings, and no code values are defined or checked here.
     */
    private String returnCode;
    private String returnMsg;
    /**
     * Null until set, so every read through getResult().getList() needs a null check first.
     */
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
         * Stored apart from list and never checked against it, so it need not equal list.size().
         */
        private int totalResults;
        private List<ListBean> list;

        public int getTotalResults() {
            return totalResults;
        }

        public void setTotalResults(int totalResults) {
            this.totalResults = totalResults;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One entry of the result list. Its fields are declared in two groups around the first
         * accessors, which Java allows because field position does not affect access.
         */
        public static class ListBean {

            private String albumName;
            private String mtrName;
            private String tplName;
            /**
             * tplId, pageCnt and mtrId are ints, so an absent value reads as 0 rather than null.
             */
            private int tplId;
            private int pageCnt;
            private int mtrId;

            public int getMtrId() {
                return mtrId;
            }

            public void setMtrId(int mtrId) {
                this.mtrId = mtrId;
            }

            public int getPageCnt() {
                return pageCnt;
            }

            public void setPageCnt(int pageCnt) {
                this.pageCnt = pageCnt;
            }

            /**
             * includeRpt is a String, not a boolean, so callers compare its text themselves.
             */
            private String includeRpt;
            private String createDt;
            private int taskId;

            private String tplFrntPic;

            /**
             * Null until set. The setter keeps the caller's list reference, so edits to that list
             * appear here.
             */
            private List<ClsListBean> clsList;

            public String getAlbumName() {
                return albumName;
            }

            public void setAlbumName(String albumName) {
                this.albumName = albumName;
            }

            public String getMtrName() {
                return mtrName;
            }

            public void setMtrName(String mtrName) {
                this.mtrName = mtrName;
            }

            public String getTplName() {
                return tplName;
            }

            public void setTplName(String tplName) {
                this.tplName = tplName;
            }

            public int getTplId() {
                return tplId;
            }

            public void setTplId(int tplId) {
                this.tplId = tplId;
            }

            public String getIncludeRpt() {
                return includeRpt;
            }

            public void setIncludeRpt(String includeRpt) {
                this.includeRpt = includeRpt;
            }

            public String getCreateDt() {
                return createDt;
            }

            public void setCreateDt(String createDt) {
                this.createDt = createDt;
            }

            public int getTaskId() {
                return taskId;
            }

            public void setTaskId(int taskId) {
                this.taskId = taskId;
            }

            public String getTplFrntPic() {
                return tplFrntPic;
            }

            public void setTplFrntPic(String tplFrntPic) {
                this.tplFrntPic = tplFrntPic;
            }

            public List<ClsListBean> getClsList() {
                return clsList;
            }

            public void setClsList(List<ClsListBean> clsList) {
                this.clsList = clsList;
            }

            /**
             * Item carrying clsId, clsName, clsAlbumId and two album counts, plus albumSts and
             * albumBussSts as separate String fields with no link enforced between them.
             */
            public static class ClsListBean {

                private String clsName;
                private int clsId;
                private String albumSts;
                private int albumStuCnt;
                private int clsAlbumId;

                public int getClsId() {
                    return clsId;
                }

                public void setClsId(int clsId) {
                    this.clsId = clsId;
                }

                public String getAlbumSts() {
                    return albumSts;
                }

                public void setAlbumSts(String albumSts) {
                    this.albumSts = albumSts;
                }

                public int getAlbumStuCnt() {
                    return albumStuCnt;
                }

                public void setAlbumStuCnt(int albumStuCnt) {
                    this.albumStuCnt = albumStuCnt;
                }

                public String getClsName() {
                    return clsName;
                }

                public void setClsName(String clsName) {
                    this.clsName = clsName;
                }

                public int getClsAlbumId() {
                    return clsAlbumId;
                }

                public void setClsAlbumId(int clsAlbumId) {
                    this.clsAlbumId = clsAlbumId;
                }

                /**
                 * Declared after the first accessors. Like albumStuCnt it is an int that reads 0
                 * when unset, and no code here relates the two counts to each other.
                 */
                private int albumFinishCnt;
                private String albumBussSts;

                public int getAlbumFinishCnt() {
                    return albumFinishCnt;
                }

                public void setAlbumFinishCnt(int albumFinishCnt) {
                    this.albumFinishCnt = albumFinishCnt;
                }

                public String getAlbumBussSts() {
                    return albumBussSts;
                }

                public void setAlbumBussSts(String albumBussSts) {
                    this.albumBussSts = albumBussSts;
                }
            }
        }
    }
}

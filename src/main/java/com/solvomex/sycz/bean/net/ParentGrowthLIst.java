/*
 * Wraps a list of per-child album entries: result.list holds one ListBean per album. Each entry
 * links to a class album and a template and carries a cover picture, a page count and a print
 * submission date. All values are text, are only stored and returned, and stay null until set.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

/**
 * Reply listing a parent's children's growth albums (sns/clsAlbum/byParent and the per-child list).
 */
public class ParentGrowthLIst {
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One child's album: its class album and template, cover, page count and print submission date.
         */
        public static class ListBean {
            /**
             * The two album ids are independent fields; nothing here derives one from the other or
             * checks that both are set.
             */
            private String stuAlbumId;
            private String clsAlbumId;
            /**
             * stuId is a String here, as in MyChildBean, so entries from both replies can be
             * matched with equals.
             */
            private String stuId;
            private String stuName;
            private String tplId;
            private String tplName;
            private String tplFrntPic;
            /**
             * pageCnt is text, so any arithmetic needs Integer.parseInt, which throws
             * NumberFormatException on null or non-digit input. For example, "12" parses to 12,
             * but "12 " with a trailing space throws.
             */
            private String pageCnt;
            /**
             * submitPrintDt is kept as text and is null on any entry where it was not set. Check
             * it for null before showing or parsing it.
             */
            private String submitPrintDt;

            public String getStuAlbumId() {
                return stuAlbumId;
            }

            public void setStuAlbumId(String stuAlbumId) {
                this.stuAlbumId = stuAlbumId;
            }

            public String getClsAlbumId() {
                return clsAlbumId;
            }

            public void setClsAlbumId(String clsAlbumId) {
                this.clsAlbumId = clsAlbumId;
            }

            public String getStuId() {
                return stuId;
            }

            public void setStuId(String stuId) {
                this.stuId = stuId;
            }

            public String getStuName() {
                return stuName;
            }

            public void setStuName(String stuName) {
                this.stuName = stuName;
            }

            public String getTplId() {
                return tplId;
            }

            public void setTplId(String tplId) {
                this.tplId = tplId;
            }

            public String getTplName() {
                return tplName;
            }

            public void setTplName(String tplName) {
                this.tplName = tplName;
            }

            public String getTplFrntPic() {
                return tplFrntPic;
            }

            public void setTplFrntPic(String tplFrntPic) {
                this.tplFrntPic = tplFrntPic;
            }

            public String getPageCnt() {
                return pageCnt;
            }

            public void setPageCnt(String pageCnt) {
                this.pageCnt = pageCnt;
            }

            public String getSubmitPrintDt() {
                return submitPrintDt;
            }

            public void setSubmitPrintDt(String submitPrintDt) {
                this.submitPrintDt = submitPrintDt;
            }
        }
    }
}

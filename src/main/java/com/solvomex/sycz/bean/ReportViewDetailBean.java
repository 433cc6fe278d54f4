/*
 * Models a four-level result: returnCode and returnMsg with a ResultBean; the ResultBean carries
 * student and album fields plus a list of RptListBean pages; each page carries a list of
 * CfgArrayBean entries. A reader walks getResult, getRptList and getCfgArray in turn and must
 * null-check each one, since no object or list field has a starting value. Int sizes, ids and
 * counts read 0 when unset, and Strings read null. Many fields are declared below or between their
 * accessors, which Java permits because field position has no effect on access.
 */
package com.solvomex.sycz.bean;

import java.util.List;

public class ReportViewDetailBean {

    /**
     * returnCode and returnMsg are plain Strings, and no code values are checked here.
     */
    private String returnCode;
    private String returnMsg;
    /**
     * Null until set, so check it before calling getRptList.
     */
    private ResultBean result;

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
         * tplWidth and tplHeight are plain ints with no unit or range enforced here. Nothing
         * relates them to each RptListBean's pageWidth and pageHeight.
         */
        private int tplWidth;
        private int tplHeight;
        private int stuId;
        private String stuName;
        private int stuAlbumId;
        /**
         * totalAlbumPageCnt and finishAlbumPageCnt are independent ints. Nothing keeps the second
         * at or below the first, or ties either one to rptList.size(). A caller dividing them must
         * guard against a total of 0. Note that int division gives 3 / 12 = 0 unless one side is
         * cast to float.
         */
        private int totalAlbumPageCnt;
        private int finishAlbumPageCnt;

        public int getStuAlbumId() {
            return stuAlbumId;
        }

        public void setStuAlbumId(int stuAlbumId) {
            this.stuAlbumId = stuAlbumId;
        }

        public int getTplHeight() {
            return tplHeight;
        }

        public void setTplHeight(int tplHeight) {
            this.tplHeight = tplHeight;
        }

        /**
         * includeRpt is a String declared between accessors, so callers compare its text
         * themselves.
         */
        private String includeRpt;

        public int getStuId() {
            return stuId;
        }

        public void setStuId(int stuId) {
            this.stuId = stuId;
        }

        public String getStuName() {
            return stuName;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

        public String getIncludeRpt() {
            return includeRpt;
        }

        public void setIncludeRpt(String includeRpt) {
            this.includeRpt = includeRpt;
        }

        public int getTotalAlbumPageCnt() {
            return totalAlbumPageCnt;
        }

        public void setTotalAlbumPageCnt(int totalAlbumPageCnt) {
            this.totalAlbumPageCnt = totalAlbumPageCnt;
        }

        public int getTplWidth() {
            return tplWidth;
        }

        public void setTplWidth(int tplWidth) {
            this.tplWidth = tplWidth;
        }

        public int getFinishAlbumPageCnt() {
            return finishAlbumPageCnt;
        }

        public void setFinishAlbumPageCnt(int finishAlbumPageCnt) {
            this.finishAlbumPageCnt = finishAlbumPageCnt;
        }

        /**
         * Null until set, and the setter stores the given list reference.
         */
        private List<RptListBean> rptList;

        public List<RptListBean> getRptList() {
            return rptList;
        }

        public void setRptList(List<RptListBean> rptList) {
            this.rptList = rptList;
        }

        /**
         * One page in rptList: page numbers, ids and sizes as ints, picture paths and pageParamCfg
         * as Strings, plus its own cfgArray list.
         */
        public static class RptListBean {

            /**
             * pageType and curPageNum are ints with no allowed values or range enforced here.
             */
            private int pageType;
            private String pageName;
            private int curPageNum;
            private int tplId;
            private int pageWidth;
            private int pageHeight;
            /**
             * dtlId, like pageId and tplId, is an int, so an absent id reads as 0 and cannot be
             * told apart from a real 0.
             */
            private int dtlId;

            public int getDtlId() {
                return dtlId;
            }

            public void setDtlId(int dtlId) {
                this.dtlId = dtlId;
            }

            public String getPagePic() {
                return pagePic;
            }

            public void setPagePic(String pagePic) {
                this.pagePic = pagePic;
            }

            /**
             * Declared after the accessors that use it. This placement changes nothing at run
             * time.
             */
            private String pagePic;
            private String pageBgPic;
            /**
             * pageParamCfg is kept as raw text and nothing here parses it. cfgArray is a separate
             * list that this class does not fill from it.
             */
            private String pageParamCfg;
            private String dcCateId;
            private int pageId;
            /**
             * finishProg is an int with no range checked here.
             */
            private int finishProg;
            private List<CfgArrayBean> cfgArray;

            public String getDcCateId() {
                return dcCateId;
            }

            public void setDcCateId(String dcCateId) {
                this.dcCateId = dcCateId;
            }

            public int getPageId() {
                return pageId;
            }

            public void setPageId(int pageId) {
                this.pageId = pageId;
            }

            public int getFinishProg() {
                return finishProg;
            }

            public void setFinishProg(int finishProg) {
                this.finishProg = finishProg;
            }

            /**
             * Declared mid-class. dtlName, dtlPic and dtlId are separate fields with no link
             * enforced between them.
             */
            private String dtlName;

            public String getPageName() {
                return pageName;
            }

            public void setPageName(String pageName) {
                this.pageName = pageName;
            }

            public int getPageHeight() {
                return pageHeight;
            }

            public void setPageHeight(int pageHeight) {
                this.pageHeight = pageHeight;
            }

            public int getPageWidth() {
                return pageWidth;
            }

            public void setPageWidth(int pageWidth) {
                this.pageWidth = pageWidth;
            }

            public int getCurPageNum() {
                return curPageNum;
            }

            public void setCurPageNum(int curPageNum) {
                this.curPageNum = curPageNum;
            }

            public int getPageType() {
                return pageType;
            }

            public void setPageType(int pageType) {
                this.pageType = pageType;
            }

            private String dtlPic;

            public String getDtlPic() {
                return dtlPic;
            }

            public void setDtlPic(String dtlPic) {
                this.dtlPic = dtlPic;
            }

            public String getPageBgPic() {
                return pageBgPic;
            }

            public void setPageBgPic(String pageBgPic) {
                this.pageBgPic = pageBgPic;
            }

            public int getTplId() {
                return tplId;
            }

            public void setTplId(int tplId) {
                this.tplId = tplId;
            }

            public String getPageParamCfg() {
                return pageParamCfg;
            }

            public void setPageParamCfg(String pageParamCfg) {
                this.pageParamCfg = pageParamCfg;
            }


            public List<CfgArrayBean> getCfgArray() {
                return cfgArray;
            }

            public void setCfgArray(List<CfgArrayBean> cfgArray) {
                this.cfgArray = cfgArray;
            }

            public String getDtlName() {
                return dtlName;
            }

            public void setDtlName(String dtlName) {
                this.dtlName = dtlName;
            }

            /**
             * One cfgArray entry with int fields leftX, topY, cfgWidth, cfgHeight and cfgLv, a
             * float rotateAngle, and text-style fields. Every value is stored exactly as set.
             */
            public static class CfgArrayBean {

                private int cfgId;
                /**
                 * cfgType and canEdit are Strings, so their allowed values are not fixed by this
                 * class and callers compare text.
                 */
                private String cfgType;
                private String cfgContent;
                private int cfgWidth;
                private int cfgHeight;
                private int leftX;
                private int topY;
                private String canEdit;
                /**
                 * cfgLv is an int that reads 0 when unset. Nothing here orders entries by it, so
                 * cfgArray keeps whatever order it was set with.
                 */
                private int cfgLv;

                public int getFontSize() {
                    return fontSize;
                }

                public void setFontSize(int fontSize) {
                    this.fontSize = fontSize;
                }

                /**
                 * Declared after its accessors. fontSize is an int, while fontType, textAlign and
                 * fontColor are Strings, so when unset the size reads 0 and the text fields read
                 * null.
                 */
                private int fontSize;

                public String getTextAlign() {
                    return textAlign;
                }

                public void setTextAlign(String textAlign) {
                    this.textAlign = textAlign;
                }

                private String fontType;
                private String textAlign;

                public String getFontType() {
                    return fontType;
                }

                public void setFontType(String fontType) {
                    this.fontType = fontType;
                }

                public int getCfgHeight() {
                    return cfgHeight;
                }

                public void setCfgHeight(int cfgHeight) {
                    this.cfgHeight = cfgHeight;
                }

                public String getCfgContent() {
                    return cfgContent;
                }

                public void setCfgContent(String cfgContent) {
                    this.cfgContent = cfgContent;
                }

                public String getWordSpacing() {
                    return wordSpacing;
                }

                public void setWordSpacing(String wordSpacing) {
                    this.wordSpacing = wordSpacing;
                }

                /**
                 * wordSpacing and lineSpacing are Strings, not numbers, so any numeric use needs
                 * parsing that can fail on null or non-numeric text.
                 */
                private String wordSpacing;

                public String getCanEdit() {
                    return canEdit;
                }

                public void setCanEdit(String canEdit) {
                    this.canEdit = canEdit;
                }

                public int getCfgWidth() {
                    return cfgWidth;
                }

                public void setCfgWidth(int cfgWidth) {
                    this.cfgWidth = cfgWidth;
                }

                public int getCfgLv() {
                    return cfgLv;
                }

                public void setCfgLv(int cfgLv) {
                    this.cfgLv = cfgLv;
                }

                private String lineSpacing;
                /**
                 * A float that reads 0.0 when unset, with no unit or range applied here.
                 */
                private float rotateAngle;

                public String getLineSpacing() {
                    return lineSpacing;
                }

                public void setLineSpacing(String lineSpacing) {
                    this.lineSpacing = lineSpacing;
                }

                public float getRotateAngle() {
                    return rotateAngle;
                }

                public void setRotateAngle(float rotateAngle) {
                    this.rotateAngle = rotateAngle;
                }

                public int getLeftX() {
                    return leftX;
                }

                public void setLeftX(int leftX) {
                    this.leftX = leftX;
                }


                public int getTopY() {
                    return topY;
                }

                public void setTopY(int topY) {
                    this.topY = topY;
                }

                public String getCfgType() {
                    return cfgType;
                }

                public void setCfgType(String cfgType) {
                    this.cfgType = cfgType;
                }

                public int getCfgId() {
                    return cfgId;
                }

                public void setCfgId(int cfgId) {
                    this.cfgId = cfgId;
                }

                public String getFontColor() {
                    return fontColor;
                }

                public void setFontColor(String fontColor) {
                    this.fontColor = fontColor;
                }

                /**
                 * Declared last, after its accessors, and reads null when unset.
                 */
                private String fontColor;
            }
        }
    }
}

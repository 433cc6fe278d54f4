/*
 * Models a student's page detail as nested plain getter/setter beans. The outer object carries a
 * result plus returnCode and returnMsg. ResultBean carries student ids, tplWidth and tplHeight,
 * page counts and two page lists. albumPageList holds AlbumPageListBean pages whose items are
 * CfgArrayBean, while rptList holds RptListBean pages whose items are CfgArrayBeanX. The two page
 * types and the two item types are separate classes with overlapping but different fields, so code
 * written for one list cannot take elements of the other. No setter validates or copies; unset
 * ints read 0 and unset references read null.
 */
package com.solvomex.sycz.bean;

import java.util.List;

/**
 * 校园成长记--班级详情--学生校园成长记详情
 */
public class GrowthDetailStutas {

    /**
     * Null until setResult is called; nothing here links it to returnCode, so check it for null
     * before reading any page data.
     */
    private ResultBean result;

    /**
     * Held as a String, not a number, so comparing it against a code value means using equals and
     * handling null first.
     */
    private String returnCode;

    /**
     * Stored as given, with no check that it is non-empty when returnCode is set.
     */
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

    /**
     * Groups per-student totals with both page lists. The counts are fields separate from the
     * lists, so totalAlbumPageCnt may differ from albumPageList.size(), and nothing here
     * reconciles them.
     */
    public static class ResultBean {

        /**
         * stuId and stuAlbumId are separate ints that read 0 until set, so a 0 cannot be told
         * apart from an id the setter never received.
         */
        private int stuId;
        private String stuName;
        /**
         * totalAlbumPageCnt pairs with finishAlbumPageCnt, and totalRptPageCnt with
         * finishRptPageCnt. Nothing bounds a finished count by its total. A ratio must cast before
         * dividing, since 4 / 10 in int arithmetic gives 0 while 4.0 / 10 gives 0.4, and it must
         * guard a total of 0.
         */
        private int totalAlbumPageCnt;
        private int stuAlbumId;
        /**
         * tplHeight and tplWidth sit on ResultBean, apart from each page's own pageWidth and
         * pageHeight. Nothing here requires the two pairs to match, so sizing code must choose
         * which pair it uses.
         */
        private int tplHeight;
        private int finishRptPageCnt;
        private int totalRptPageCnt;
        /**
         * Null until set, which is not the same as an empty list; the getter hands back this same
         * list object, so edits made through it change the bean.
         */
        private List<AlbumPageListBean> albumPageList;
        private List<RptListBean> rptList;
        /**
         * includeRpt is a String, not a boolean, so deciding whether rptList applies means
         * comparing its text; nothing here ties its value to whether rptList is null or empty.
         */
        private String includeRpt;
        private int tplWidth;
        private int finishAlbumPageCnt;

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

        public int getTotalAlbumPageCnt() {
            return totalAlbumPageCnt;
        }

        public void setTotalAlbumPageCnt(int totalAlbumPageCnt) {
            this.totalAlbumPageCnt = totalAlbumPageCnt;
        }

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

        public int getFinishRptPageCnt() {
            return finishRptPageCnt;
        }

        public void setFinishRptPageCnt(int finishRptPageCnt) {
            this.finishRptPageCnt = finishRptPageCnt;
        }

        public int getTotalRptPageCnt() {
            return totalRptPageCnt;
        }

        public void setTotalRptPageCnt(int totalRptPageCnt) {
            this.totalRptPageCnt = totalRptPageCnt;
        }


        public String getIncludeRpt() {
            return includeRpt;
        }

        public void setIncludeRpt(String includeRpt) {
            this.includeRpt = includeRpt;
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

        public List<AlbumPageListBean> getAlbumPageList() {
            return albumPageList;
        }

        /**
         * Replacing the list leaves totalAlbumPageCnt and finishAlbumPageCnt untouched; counts and
         * list are updated separately.
         */
        public void setAlbumPageList(List<AlbumPageListBean> albumPageList) {
            this.albumPageList = albumPageList;
        }

        public List<RptListBean> getRptList() {
            return rptList;
        }

        public void setRptList(List<RptListBean> rptList) {
            this.rptList = rptList;
        }

        /**
         * One entry of rptList. Compared with AlbumPageListBean, it has no tplId and no page-level
         * curPageNum, and its finishCnt is a double rather than an int. Code that handles both
         * page types alike must convert that field, for example a double 2.0 here against an int 2
         * there.
         */
        public static class RptListBean {

            /**
             * pageId and dtlId are independent ints, and nothing here makes either unique across
             * rptList, so duplicates are allowed.
             */
            private int pageId;
            /**
             * pageBgPic, pagePic and dtlPic are plain Strings stored as given; nothing checks that
             * they are non-null or non-empty.
             */
            private String pageBgPic;
            private String pageName;
            /**
             * pageParamCfg is a String held beside the structured cfgArray list; nothing here
             * parses one into the other, so the two can disagree.
             */
            private String pageParamCfg;
            private String pagePic;
            private int pageType;
            private String dtlPic;
            /**
             * Declared double, unlike the int finishCnt in AlbumPageListBean. Assigning it to an
             * int needs an explicit cast, which truncates, so 2.9 becomes 2.
             */
            private double finishCnt;
            private int dtlId;
            private int pageHeight;
            private int pageWidth;
            /**
             * finishProg is an int with no range check in its setter; any bound is up to whoever
             * sets it.
             */
            private int finishProg;
            /**
             * Items are CfgArrayBeanX, not CfgArrayBean, so they lack fontType, wordSpacing,
             * lineSpacing, textAlign and imgTransform; code shared with albumPageList items cannot
             * read those here.
             */
            private List<CfgArrayBeanX> cfgArray;

            public int getPageWidth() {
                return pageWidth;
            }

            public void setPageWidth(int pageWidth) {
                this.pageWidth = pageWidth;
            }

            public int getPageHeight() {
                return pageHeight;
            }

            public void setPageHeight(int pageHeight) {
                this.pageHeight = pageHeight;
            }

            public int getFinishProg() {
                return finishProg;
            }

            public void setFinishProg(int finishProg) {
                this.finishProg = finishProg;
            }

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

            public int getPageType() {
                return pageType;
            }

            public void setPageType(int pageType) {
                this.pageType = pageType;
            }

            public String getDtlPic() {
                return dtlPic;
            }

            public void setDtlPic(String dtlPic) {
                this.dtlPic = dtlPic;
            }

            public double getFinishCnt() {
                return finishCnt;
            }

            public void setFinishCnt(double finishCnt) {
                this.finishCnt = finishCnt;
            }

            public String getPageBgPic() {
                return pageBgPic;
            }

            public void setPageBgPic(String pageBgPic) {
                this.pageBgPic = pageBgPic;
            }

            public int getPageId() {
                return pageId;
            }

            public void setPageId(int pageId) {
                this.pageId = pageId;
            }

            public String getPageName() {
                return pageName;
            }

            public void setPageName(String pageName) {
                this.pageName = pageName;
            }

            public String getPageParamCfg() {
                return pageParamCfg;
            }

            public void setPageParamCfg(String pageParamCfg) {
                this.pageParamCfg = pageParamCfg;
            }

            public List<CfgArrayBeanX> getCfgArray() {
                return cfgArray;
            }

            public void setCfgArray(List<CfgArrayBeanX> cfgArray) {
                this.cfgArray = cfgArray;
            }

            /**
             * Item type for rptList pages, with int placement and size fields, String content and
             * style fields, a float rotateAngle and its own curPageNum.
             */
            public static class CfgArrayBeanX {

                private int cfgId;
                /**
                 * leftX, topY, cfgWidth and cfgHeight are ints with no range check, so negative or
                 * oversized values pass through unchanged.
                 */
                private int leftX;
                /**
                 * Each item carries its own curPageNum, and nothing here ties it to the page whose
                 * cfgArray holds the item.
                 */
                private int curPageNum;
                private int topY;
                /**
                 * cfgType, canEdit and cfgLv are free Strings; the setters accept any text,
                 * including null, so readers must handle values outside the set they expect.
                 */
                private String cfgType;
                private int cfgHeight;
                private String cfgContent;
                private String canEdit;
                private int fontSize;
                private int cfgWidth;
                private String cfgLv;
                /**
                 * fontColor is kept as raw text, and nothing here checks its format, so parsing it
                 * into a colour can fail on unexpected input.
                 */
                private String fontColor;
                /**
                 * rotateAngle is the only float in this class and is stored as given, with no
                 * wrapping into any range, so 370 stays 370.
                 */
                private float rotateAngle;

                public int getCfgId() {
                    return cfgId;
                }

                public void setCfgId(int cfgId) {
                    this.cfgId = cfgId;
                }

                public int getLeftX() {
                    return leftX;
                }

                public void setLeftX(int leftX) {
                    this.leftX = leftX;
                }

                public int getCurPageNum() {
                    return curPageNum;
                }

                public void setCurPageNum(int curPageNum) {
                    this.curPageNum = curPageNum;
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

                public String getCanEdit() {
                    return canEdit;
                }

                public void setCanEdit(String canEdit) {
                    this.canEdit = canEdit;
                }

                public int getFontSize() {
                    return fontSize;
                }

                public void setFontSize(int fontSize) {
                    this.fontSize = fontSize;
                }

                public int getCfgWidth() {
                    return cfgWidth;
                }

                public void setCfgWidth(int cfgWidth) {
                    this.cfgWidth = cfgWidth;
                }

                public String getCfgLv() {
                    return cfgLv;
                }

                public void setCfgLv(String cfgLv) {
                    this.cfgLv = cfgLv;
                }

                public String getFontColor() {
                    return fontColor;
                }

                public void setFontColor(String fontColor) {
                    this.fontColor = fontColor;
                }

                public float getRotateAngle() {
                    return rotateAngle;
                }

                public void setRotateAngle(float rotateAngle) {
                    this.rotateAngle = rotateAngle;
                }
            }
        }

        /**
         * One entry of albumPageList. Unlike RptListBean, it also carries tplId and curPageNum at
         * page level, and its finishCnt is an int.
         */
        public static class AlbumPageListBean {

            /**
             * pageId and tplId are independent ints that read 0 until set; nothing here checks
             * tplId against any other page.
             */
            private int pageId;
            private int tplId;
            private String pageName;
            private String pageParamCfg;
            private String pageBgPic;
            private int pageWidth;
            private int pageHeight;
            private String pagePic;
            /**
             * pageType is an int whose values are not limited here, while the items' cfgType is a
             * String, so the two cannot be compared directly.
             */
            private int pageType;
            private String dtlPic;
            private int finishCnt;
            private int dtlId;
            private int finishProg;
            /**
             * This page-level curPageNum sits beside the curPageNum of each CfgArrayBean in
             * cfgArray; nothing here keeps the two in step.
             */
            private int curPageNum;
            /**
             * Items are CfgArrayBean; a list of CfgArrayBeanX cannot be assigned here, since the
             * two are unrelated classes despite their shared field names.
             */
            private List<CfgArrayBean> cfgArray;

            public int getPageWidth() {
                return pageWidth;
            }

            public void setPageWidth(int pageWidth) {
                this.pageWidth = pageWidth;
            }

            public int getPageHeight() {
                return pageHeight;
            }

            public void setPageHeight(int pageHeight) {
                this.pageHeight = pageHeight;
            }

            public int getFinishProg() {
                return finishProg;
            }

            public void setFinishProg(int finishProg) {
                this.finishProg = finishProg;
            }

            public int getCurPageNum() {
                return curPageNum;
            }

            public void setCurPageNum(int curPageNum) {
                this.curPageNum = curPageNum;
            }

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

            public int getPageType() {
                return pageType;
            }

            public void setPageType(int pageType) {
                this.pageType = pageType;
            }

            public String getDtlPic() {
                return dtlPic;
            }

            public void setDtlPic(String dtlPic) {
                this.dtlPic = dtlPic;
            }

            public int getFinishCnt() {
                return finishCnt;
            }

            public void setFinishCnt(int finishCnt) {
                this.finishCnt = finishCnt;
            }

            public String getPageBgPic() {
                return pageBgPic;
            }

            public void setPageBgPic(String pageBgPic) {
                this.pageBgPic = pageBgPic;
            }

            public int getPageId() {
                return pageId;
            }

            public void setPageId(int pageId) {
                this.pageId = pageId;
            }

            public int getTplId() {
                return tplId;
            }

            public void setTplId(int tplId) {
                this.tplId = tplId;
            }

            public String getPageName() {
                return pageName;
            }

            public void setPageName(String pageName) {
                this.pageName = pageName;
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

            /**
             * Item type for albumPageList pages: the same fields as CfgArrayBeanX plus fontType,
             * wordSpacing, lineSpacing, textAlign and imgTransform, all held as Strings.
             */
            public static class CfgArrayBean {

                /**
                 * cfgId is a plain int with no uniqueness check, so two items in one cfgArray may
                 * share an id.
                 */
                private int cfgId;
                private int leftX;
                private int curPageNum;
                private int topY;
                private String cfgType;
                private int cfgHeight;
                private String cfgContent;
                private String canEdit;
                private int fontSize;
                private int cfgWidth;
                private String cfgLv;
                private String fontColor;
                private float rotateAngle;
                private String fontType;
                /**
                 * wordSpacing and lineSpacing are Strings, not numbers, so any layout maths needs
                 * parsing and a fallback for null, which is their value until set.
                 */
                private String wordSpacing;
                private String lineSpacing;
                private String textAlign;
                /**
                 * imgTransform is raw text with no structure enforced, so whatever reads it must
                 * parse it and cope with null.
                 */
                private String imgTransform;

                public String getImgTransform() {
                    return imgTransform;
                }

                public void setImgTransform(String imgTransform) {
                    this.imgTransform = imgTransform;
                }

                public String getTextAlign() {
                    return textAlign;
                }

                public void setTextAlign(String textAlign) {
                    this.textAlign = textAlign;
                }

                public String getFontType() {
                    return fontType;
                }

                public void setFontType(String fontType) {
                    this.fontType = fontType;
                }

                public String getWordSpacing() {
                    return wordSpacing;
                }

                public void setWordSpacing(String wordSpacing) {
                    this.wordSpacing = wordSpacing;
                }

                public String getLineSpacing() {
                    return lineSpacing;
                }

                public void setLineSpacing(String lineSpacing) {
                    this.lineSpacing = lineSpacing;
                }

                public int getCfgId() {
                    return cfgId;
                }

                public void setCfgId(int cfgId) {
                    this.cfgId = cfgId;
                }

                public int getLeftX() {
                    return leftX;
                }

                public void setLeftX(int leftX) {
                    this.leftX = leftX;
                }

                public int getCurPageNum() {
                    return curPageNum;
                }

                public void setCurPageNum(int curPageNum) {
                    this.curPageNum = curPageNum;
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

                public String getCanEdit() {
                    return canEdit;
                }

                public void setCanEdit(String canEdit) {
                    this.canEdit = canEdit;
                }

                public int getFontSize() {
                    return fontSize;
                }

                public void setFontSize(int fontSize) {
                    this.fontSize = fontSize;
                }

                public int getCfgWidth() {
                    return cfgWidth;
                }

                public void setCfgWidth(int cfgWidth) {
                    this.cfgWidth = cfgWidth;
                }

                public String getCfgLv() {
                    return cfgLv;
                }

                public void setCfgLv(String cfgLv) {
                    this.cfgLv = cfgLv;
                }

                public String getFontColor() {
                    return fontColor;
                }

                public void setFontColor(String fontColor) {
                    this.fontColor = fontColor;
                }

                public float getRotateAngle() {
                    return rotateAngle;
                }

                public void setRotateAngle(float rotateAngle) {
                    this.rotateAngle = rotateAngle;
                }
            }
        }
    }
}

/*
 * Models a layout response in three levels: the top holds returnCode, returnMsg and a ResultBean,
 * whose albumPageList holds AlbumPageListBean pages, and each page holds a list of CfgArrayBean
 * items with position, size, text style and rotation values. All three levels are plain mutable
 * holders. Their setters store values and list references directly, and their getters hand them
 * back unchanged, so no layout math, parsing or validation takes place here. A reader walking
 * result, then albumPageList, then cfgArray must expect null at each step, since every object and
 * list field starts null until set.
 */
package com.solvomex.sycz.bean.net;

import java.util.List;

public class GrowthClassPageBean {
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
         * Null until setAlbumPageList runs. The list reference is shared with whoever set it, not
         * copied.
         */
        private List<AlbumPageListBean> albumPageList;

        public List<AlbumPageListBean> getAlbumPageList() {
            return albumPageList;
        }

        public void setAlbumPageList(List<AlbumPageListBean> albumPageList) {
            this.albumPageList = albumPageList;
        }

        public static class AlbumPageListBean {
            /**
             * tplId, dtlId and pageId are independent ints with no check relating them, and each
             * reads 0 if never set.
             */
            private int tplId;
            private int dtlId;
            private String pagePic;
            private int pageId;
            private String pageName;
            /**
             * pageHeight and pageWidth are whole numbers, so a fractional size cannot be held
             * here. A page that was never sized reports 0 by 0.
             */
            private int pageHeight;
            private int pageWidth;
            /**
             * curPageNum and pageType are stored as given. Nothing here bounds curPageNum against
             * the size of albumPageList.
             */
            private int curPageNum;
            private int pageType;
            private String dtlPic;
            private String pageBgPic;
            /**
             * pageParamCfg is a single String kept alongside the structured cfgArray list. The two
             * are set separately and this class never derives one from the other, so they can
             * disagree.
             */
            private String pageParamCfg;
            /**
             * finishProg is a bare int with no range check, so any value a caller sets, including
             * a negative one, is returned unchanged.
             */
            private int finishProg;
            /**
             * Null until set. Like albumPageList, the stored list is the caller's own instance.
             */
            private List<CfgArrayBean> cfgArray;

            public int getTplId() {
                return tplId;
            }

            public void setTplId(int tplId) {
                this.tplId = tplId;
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

            public String getPageParamCfg() {
                return pageParamCfg;
            }

            public void setPageParamCfg(String pageParamCfg) {
                this.pageParamCfg = pageParamCfg;
            }

            /**
             * Returns the stored list itself, so adding or removing items through it changes this
             * page's cfgArray.
             */
            public List<CfgArrayBean> getCfgArray() {
                return cfgArray;
            }

            public void setCfgArray(List<CfgArrayBean> cfgArray) {
                this.cfgArray = cfgArray;
            }

            /**
             * The numeric layout values of each item are ints except rotateAngle, which is a
             * float, so angles may carry fractions while positions and sizes may not.
             */
            public static class CfgArrayBean {
                private int cfgId;
                /**
                 * cfgType is a free String with no fixed set of values enforced here, so code that
                 * switches on it must handle unknown text.
                 */
                private String cfgType;
                private int cfgWidth;
                private int cfgHeight;
                private int leftX;
                private int topY;
                private String cfgContent;
                /**
                 * cfgLv and canEdit are Strings rather than numbers or booleans. They are returned
                 * exactly as set, or null if never set.
                 */
                private String cfgLv;
                private String canEdit;
                /**
                 * fontSize is an int and reads 0 when unset, while fontColor, fontType and
                 * textAlign are Strings that read null when unset.
                 */
                private int fontSize;
                private String fontColor;
                /**
                 * rotateAngle is the only float in this class and is 0.0f if never set.
                 */
                private float rotateAngle;
                /**
                 * wordSpacing and lineSpacing are held as text, not numbers. This class performs
                 * no conversion and keeps any units or formatting that came with them.
                 */
                private String wordSpacing;
                private String lineSpacing;
                /**
                 * imgTransform is one opaque String, and no field here is derived from it.
                 */
                private String imgTransform;
                private String fontType;
                private String textAlign;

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

                public int getCfgId() {
                    return cfgId;
                }

                public void setCfgId(int cfgId) {
                    this.cfgId = cfgId;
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

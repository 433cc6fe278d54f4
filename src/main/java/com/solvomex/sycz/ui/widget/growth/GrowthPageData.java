/*
 * Holds one page of a growth layout as plain mutable state: page size in design units, background
 * URL, layout options and the items to place. GrowthView reads it once in setData. It divides the
 * screen width by pageWidth to get the scale, uses gravity, offsetHeight and pageHeight to place
 * the page vertically, and splits mItemDatas by item type into the child views it builds.
 */
package com.solvomex.sycz.ui.widget.growth;

import java.util.List;

public class GrowthPageData {
    String tplId;
    String pageType;
    String curPageNum;
    String bgUrl;
    int pageId;
    int pageNo;
    int finishProg;
    /**
     * Width in design units; GrowthView scales every item so this width fills the screen width.
     * For example, 750 on a 1080-pixel screen gives a scale of 1.44.
     */
    int pageWidth;
    int pageHeight;
    /**
     * Extra pixels taken off the available screen height before GrowthView positions the page; 0
     * leaves only the status bar and the fixed 48.5dp deduction.
     */
    int offsetHeight = 0;
    int dtlId;
    String pageName;
    /**
     * Only the exact value "center" makes GrowthView centre the page vertically; any other value,
     * empty or null, puts the page at the top.
     */
    String mGravity = "center";
    /**
     * GrowthView passes this flag on to the image group and the comment views; the text layer does
     * not receive it.
     */
    boolean isEditMode;
    /**
     * Items of mixed types; GrowthView splits them into image, text and input lists and drops
     * types it does not switch on.
     */
    List<ItemData> mItemDatas;

    public String getTplId() {
        return tplId;
    }

    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getCurPageNum() {
        return curPageNum;
    }

    public void setCurPageNum(String curPageNum) {
        this.curPageNum = curPageNum;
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

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getGravity() {
        return mGravity;
    }

    public void setGravity(String mGravity) {
        this.mGravity = mGravity;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    /** Kotlin callers read and write this as the property editMode. */
    public boolean getEditMode() {
        return isEditMode;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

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

    public int getOffsetHeight() {
        return offsetHeight;
    }

    public void setOffsetHeight(int offsetHeight) {
        this.offsetHeight = offsetHeight;
    }

    public List<ItemData> getItemDatas() {
        return mItemDatas;
    }

    public void setItemDatas(List<ItemData> mItemDatas) {
        this.mItemDatas = mItemDatas;
    }

    /**
     * Lists every field, with mItemDatas expanded through ItemData.toString; GrowthView logs this
     * string at the start of setData.
     */
    @Override
    public String toString() {
        return "GrowthPageData{" +
                "tplId='" + tplId + '\'' +
                ", pageType='" + pageType + '\'' +
                ", curPageNum='" + curPageNum + '\'' +
                ", pageId=" + pageId +
                ", pageNo=" + pageNo +
                ", finishProg=" + finishProg +
                ", dtlId=" + dtlId +
                ", pageName='" + pageName + '\'' +
                ", mGravity='" + mGravity + '\'' +
                ", isEditMode=" + isEditMode +
                ", bgUrl='" + bgUrl + '\'' +
                ", pageWidth=" + pageWidth +
                ", pageHeight=" + pageHeight +
                ", offsetHeight=" + offsetHeight +
                ", mItemDatas=" + mItemDatas +
                '}';
    }
}

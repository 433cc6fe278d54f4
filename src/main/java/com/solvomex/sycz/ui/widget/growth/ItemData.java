/*
 * Describes one element placed on a growth page: its type, box and stacking order, plus the text
 * styling, image source and edit flags the views read. Box fields are in page design units and are
 * multiplied by the page scale when views are built. Text settings are stored as strings and
 * parsed where they are used. Ordering compares zIndex only; GrowthView relies on this to sort
 * each item list before it builds views.
 */
package com.solvomex.sycz.ui.widget.growth;

import java.io.Serializable;

public class ItemData implements Comparable<ItemData>, Serializable {
    private int id;
    /**
     * Decides which list GrowthView puts the item in; types it does not switch on are never shown.
     */
    private ItemType itemType;
    private int itemWidth;
    private int itemHeight;
    /**
     * Top-left corner in design units; GrowthTextView multiplies it by scale and truncates it to
     * whole pixels.
     */
    private float leftX;
    private float leftY;
    private float rotate;
    /**
     * Stacking key used by compareTo; lower values sort first, and so are laid out first.
     */
    private int zIndex;
    //  文字相关参数
    private String textColor;
    /**
     * Parsed with Integer.parseInt, so it must be a whole number. It also divides wordSpacing to
     * give letter spacing in em.
     */
    private String textSize;//px
    private String fontType;
    private String text;
    /**
     * Letter spacing in pixels as an integer string, turned into em by dividing by textSize.
     */
    private String wordSpacing;
    /**
     * Integer string of pixels; GrowthTextView scales it and uses it as the whole line height.
     */
    private String lineSpacing;
    private String imgUrl;
    /**
     * Compared case-insensitively with CENTER, LEFT or RIGHT; empty or null means left.
     */
    private String textGravity;
    //图片类
    private String imgLocalPath;
    private boolean isDrawFinsh;
    /**
     * Starts true, so an item counts as needing a crop unless it is set otherwise.
     */
    private boolean isNeedCrop = true;
    private float scale;
    private float centerX;
    private float centerY;
    //配置信息详情
    private boolean isCanEdit;
    private String param;
    private boolean isImgNeedUpload;

    public String getOrigianlImgUrl() {
        return origianlImgUrl;
    }

    public void setOrigianlImgUrl(String origianlImgUrl) {
        this.origianlImgUrl = origianlImgUrl;
    }

    private String origianlImgUrl;

    public boolean isNeedCrop() {
        return isNeedCrop;
    }

    public void setNeedCrop(boolean isNeedCrop) {
        this.isNeedCrop = isNeedCrop;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public boolean isImgNeedUpload() {
        return isImgNeedUpload;
    }

    public void setImgNeedUpload(boolean isImgNeedUpload) {
        this.isImgNeedUpload = isImgNeedUpload;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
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

    public boolean isCanEdit() {
        return isCanEdit;
    }

    public void setCanEdit(boolean canEdit) {
        isCanEdit = canEdit;
    }

    /** Kotlin callers read and write this as the property canEdit. */
    public boolean getCanEdit() {
        return isCanEdit;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public boolean isDrawFinsh() {
        return isDrawFinsh;
    }

    public void setDrawFinsh(boolean drawFinsh) {
        isDrawFinsh = drawFinsh;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgLocalPath() {
        return imgLocalPath;
    }

    public void setImgLocalPath(String imgLocalPath) {
        this.imgLocalPath = imgLocalPath;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public float getLeftX() {
        return leftX;
    }

    public void setLeftX(float leftX) {
        this.leftX = leftX;
    }

    public float getLeftY() {
        return leftY;
    }

    public void setLeftY(float leftY) {
        this.leftY = leftY;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    /**
     * getzIndex, getZIndex and both setters all read and write the same field.
     */
    public int getzIndex() {
        return zIndex;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    /** Kotlin callers read and write this as the property zIndex. */
    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextSize() {
        return textSize;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    /**
     * Reads the fontType field; GrowthTextView compares it with one font name to choose its
     * typeface asset.
     */
    public String getTextFont() {
        return fontType;
    }

    public void setTextFont(String fontType) {
        this.fontType = fontType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTextGravity() {
        return textGravity;
    }

    public void setTextGravity(String textGravity) {
        this.textGravity = textGravity;
    }

    /**
     * Returns -1, 0 or 1 from zIndex alone, e.g. zIndex 2 against 5 gives -1. Items with equal
     * zIndex compare as equal whatever their other fields hold.
     */
    @Override
    public int compareTo(ItemData o) {
        if (this.zIndex > o.zIndex) {
            return 1;
        } else if (this.zIndex < o.zIndex) {
            return -1;
        }
        return 0;
    }

    /**
     * Leaves out isNeedCrop, centerX, centerY, param, isImgNeedUpload and origianlImgUrl.
     */
    @Override
    public String toString() {
        return "ItemData{" +
                "id=" + id +
                ", itemType=" + itemType +
                ", itemWidth=" + itemWidth +
                ", itemHeight=" + itemHeight +
                ", leftX=" + leftX +
                ", leftY=" + leftY +
                ", rotate=" + rotate +
                ", zIndex=" + zIndex +
                ", textColor='" + textColor + '\'' +
                ", textSize='" + textSize + '\'' +
                ", fontType='" + fontType + '\'' +
                ", text='" + text + '\'' +
                ", wordSpacing='" + wordSpacing + '\'' +
                ", lineSpacing='" + lineSpacing + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", textGravity='" + textGravity + '\'' +
                ", imgLocalPath='" + imgLocalPath + '\'' +
                ", isDrawFinsh=" + isDrawFinsh +
                ", scale=" + scale +
                ", isCanEdit=" + isCanEdit +
                '}';
    }
}

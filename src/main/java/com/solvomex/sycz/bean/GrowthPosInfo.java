/*
 * Holds four integers, the top margin, page height, page width and screen height. The constructor
 * sets them together, and setters can change them one by one afterwards; nothing checks that they
 * fit each other.
 */
package com.solvomex.sycz.bean;

public class GrowthPosInfo {
    int growthPageMarginTop;
    int growthPageHeight;
    int growthPageWidth;
    int realScreenHeight;
    /**
     * Arguments go in the order margin, height, width, screen height, so new GrowthPosInfo(20,
     * 800, 600, 1920) stores height 800 and width 600. Swapping the middle two silently swaps the
     * page's sides.
     */
    public GrowthPosInfo(int marginTop, int stuPageHeight, int stuPageWidth, int screenHeight){
        this.growthPageMarginTop  = marginTop;
        this.growthPageHeight = stuPageHeight;
        this.growthPageWidth = stuPageWidth;
        this.realScreenHeight = screenHeight;
    }

    public int getRealScreenHeight() {
        return realScreenHeight;
    }

    public void setRealScreenHeight(int realScreenHeight) {
        this.realScreenHeight = realScreenHeight;
    }

    public int getGrowthPageMarginTop() {
        return growthPageMarginTop;
    }

    public void setGrowthPageMarginTop(int growthPageMarginTop) {
        this.growthPageMarginTop = growthPageMarginTop;
    }

    public int getGrowthPageHeight() {
        return growthPageHeight;
    }

    public void setGrowthPageHeight(int growthPageHeight) {
        this.growthPageHeight = growthPageHeight;
    }

    public int getGrowthPageWidth() {
        return growthPageWidth;
    }

    public void setGrowthPageWidth(int growthPageWidth) {
        this.growthPageWidth = growthPageWidth;
    }
}

package com.solvomex.sycz.bean;

/**
 * EventBus event with new titles for the two tabs of GrowthByPointViewActivity; an empty title
 * leaves that tab unchanged.
 */
public class PageTitleEvent {

    private final String left;
    private final String right;

    public PageTitleEvent(String left, String right) {
        this.left = left;
        this.right = right;
    }

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }
}

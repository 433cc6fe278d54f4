package com.solvomex.sycz.ui.widget.growth;

import android.graphics.Point;

/**
 * Where one child of a page layer goes: its top-left corner and its size, in view pixels.
 */
public class TextPoint {
    private Point point = new Point();
    private int width;
    private int height;

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

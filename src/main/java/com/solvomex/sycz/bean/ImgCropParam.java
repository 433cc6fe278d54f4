package com.solvomex.sycz.bean;

/**
 * How a picture taken from the class album was cropped: offset, size and rotation in degrees.
 * Sent to the server as JSON, so the field names are the keys.
 */
public class ImgCropParam {
    private int imgX;
    private int imgY;
    private int imgW;
    private int imgH;
    private float rotation;

    public int getImgX() {
        return imgX;
    }

    public void setImgX(int imgX) {
        this.imgX = imgX;
    }

    public int getImgY() {
        return imgY;
    }

    public void setImgY(int imgY) {
        this.imgY = imgY;
    }

    public int getImgW() {
        return imgW;
    }

    public void setImgW(int imgW) {
        this.imgW = imgW;
    }

    public int getImgH() {
        return imgH;
    }

    public void setImgH(int imgH) {
        this.imgH = imgH;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * For callers holding the angle as a whole number of degrees.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}

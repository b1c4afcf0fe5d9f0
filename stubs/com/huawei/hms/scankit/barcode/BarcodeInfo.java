/*
 * Box values are fixed at construction; getBoxWidth and getBoxHeight repeat getWidth and
 * getHeight, and getLeft and getTop derive the corner from the centre and size.
 */
package com.huawei.hms.scankit.barcode;

/**
 * Stand-in for the native barcode detector's result box (a device-level library that is not
 * rebuilt). The detector fills the box: centre, size, angle and category; BarcodeLocator fills the
 * crop and correction fields.
 */
public class BarcodeInfo {
    private final float centerX;
    private final float centerY;
    private final float width;
    private final float height;
    private final float angle;
    private final float category;

    public float maxSide;
    public float minSide;
    public float maxDimension;
    public int cropLeft;
    public int cropTop;
    public int cropWidth;
    public int cropHeight;
    public float[] restoreParams = new float[5];
    public int correctedLeft;
    public int correctedTop;
    public BinaryBitmap correctedImage;

    public BarcodeInfo(float centerX, float centerY, float width, float height, float angle, float category) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        this.angle = angle;
        this.category = category;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getBoxWidth() {
        return width;
    }

    public float getBoxHeight() {
        return height;
    }

    public float getAngle() {
        return angle;
    }

    public float getCategory() {
        return category;
    }

    public float getLeft() {
        return centerX - width / 2;
    }

    public float getTop() {
        return centerY - height / 2;
    }
}

/*
 * An x,y float point for detected positions; all coordinate handling comes from Point2D.
 */
package com.huawei.hms.scankit.aiscan.common;

import unnamed.Point2D;

/**
 * A point of interest in an image, such as a finder pattern centre or a symbol corner.
 */
public class ResultPoint extends Point2D {
    public ResultPoint(float x, float y) {
        super(x, y);
    }
}

/*
 * Shape filter that DataMatrixSymbolInfo.lookup applies to its table; FORCE_NONE admits square and
 * rectangular entries alike.
 */
package com.huawei.hms.scankit.barcode;

/**
 * Which Data Matrix symbol shapes may be chosen.
 */
public enum DataMatrixShapeHint {
    FORCE_NONE,
    FORCE_SQUARE,
    FORCE_RECTANGLE
}

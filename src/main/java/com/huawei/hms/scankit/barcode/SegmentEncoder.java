/*
 * Each encoder reports its mode number through getMode and works in encode on the one
 * EncoderContext that all modes share.
 */
package com.huawei.hms.scankit.barcode;

/**
 * One Data Matrix encodation mode: encode consumes input from the state and writes codewords,
 * and asks for a switch to another mode through the state.
 */
interface SegmentEncoder {
    int getMode();

    void encode(EncoderContext context);
}

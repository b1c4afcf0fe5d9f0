/*
 * Mutable holder for one encoded QR symbol: its mode, error-correction level, module matrix,
 * version and mask pattern. It is filled through setters and read back through getVersion,
 * getMatrix and toString.
 */
package com.huawei.hms.scankit.barcode;

import com.google.zxing.qrcode.decoder.Mode;

import unnamed.ErrorCorrectionLevel;

public final class QrCode {

  private Mode mode;
  private ErrorCorrectionLevel ecLevel;
  private ByteMatrix matrix;
  private QrVersion version;
  /**
   * -1 marks a mask pattern not yet set, which isValidMaskPattern rejects since it accepts only 0
   * to 7.
   */
  private int maskPattern = -1;

  public static boolean isValidMaskPattern(int maskPattern) {
    return maskPattern >= 0 && maskPattern < 8;
  }

  public QrVersion getVersion() {
    return version;
  }

  public ByteMatrix getMatrix() {
    return matrix;
  }

  public void setMode(Mode mode) {
    this.mode = mode;
  }

  public void setEcLevel(ErrorCorrectionLevel ecLevel) {
    this.ecLevel = ecLevel;
  }

  public void setMatrix(ByteMatrix matrix) {
    this.matrix = matrix;
  }

  public void setVersion(QrVersion version) {
    this.version = version;
  }

  public void setMaskPattern(int maskPattern) {
    this.maskPattern = maskPattern;
  }

  @Override
  public String toString() {
    // mode, ecLevel and maskPattern have no getters, so this text is the only place they are read
    // back.
    StringBuilder result = new StringBuilder(200);
    result.append(iaq.L.a(22586)).append(iaq.L.a(22587)).append(mode).append(iaq.L.a(22588))
        .append(ecLevel).append(iaq.L.a(22589)).append(matrix).append(iaq.L.a(22590))
        .append(maskPattern).append(iaq.L.a(22591));
    return result.toString();
  }

}

/*
 * Subclasses implement parse and share static helpers for common chores: stripping a byte order
 * mark, mapping a BarcodeFormat to an HmsScanBase type constant, turning float result points into
 * integer Points, and extracting backslash-escaped fields. findPrefixedField and cleanValue both
 * go through unescapeBackslash, so a change to its escape rules changes every field they return.
 */
package com.huawei.hms.scankit.barcode;

import android.graphics.Point;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

/**
 * Base of the parsers that turn decoded text into a typed HmsScan, with the text, type and point
 * helpers they share.
 */
public abstract class ResultParser {
    static final String[] EMPTY_STR_ARRAY = new String[0];

    /**
     * Returns the typed result, or null when the text is not of this parser's form.
     */
    public abstract HmsScan parse(ScanFrame frame);

    /**
     * The frame's text without a leading byte order mark.
     */
    protected static String getMassagedText(ScanFrame frame) {
        String text = frame.getText();
        // Only one leading U+FEFF is removed, and null text comes back as null.
        if (text != null && text.startsWith("\ufeff")) {
            text = text.substring(1);
        }
        return text;
    }

    protected static int getScanType(BarcodeFormat format) {
        if (format == null) {
            return HmsScanBase.FORMAT_UNKNOWN;
        }
        switch (format) {
            case QR_CODE:
                return HmsScanBase.QRCODE_SCAN_TYPE;
            case AZTEC:
                return HmsScanBase.AZTEC_SCAN_TYPE;
            case DATA_MATRIX:
                return HmsScanBase.DATAMATRIX_SCAN_TYPE;
            case PDF_417:
                return HmsScanBase.PDF417_SCAN_TYPE;
            case CODE_39:
                return HmsScanBase.CODE39_SCAN_TYPE;
            case CODE_93:
                return HmsScanBase.CODE93_SCAN_TYPE;
            case CODE_128:
                return HmsScanBase.CODE128_SCAN_TYPE;
            case EAN_13:
                return HmsScanBase.EAN13_SCAN_TYPE;
            case EAN_8:
                return HmsScanBase.EAN8_SCAN_TYPE;
            // Every ITF result maps to the ITF-14 type constant.
            case ITF:
                return HmsScanBase.ITF14_SCAN_TYPE;
            case UPC_A:
                return HmsScanBase.UPCCODE_A_SCAN_TYPE;
            case UPC_E:
                return HmsScanBase.UPCCODE_E_SCAN_TYPE;
            case CODABAR:
                return HmsScanBase.CODABAR_SCAN_TYPE;
            // A BarcodeFormat without a case here gets FORMAT_UNKNOWN, the same as a null format.
            default:
                return HmsScanBase.FORMAT_UNKNOWN;
        }
    }

    protected static Point[] convertPoints(ResultPoint[] points) {
        if (points == null) {
            return new Point[0];
        }
        Point[] result = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            // The casts truncate toward zero, so a point at (12.9, -0.5) becomes (12, 0).
            result[i] = new Point((int) points[i].getX(), (int) points[i].getY());
        }
        return result;
    }

    /**
     * A field value with its backslash escapes removed and surrounding spaces trimmed.
     */
    protected static String cleanValue(String value) {
        // value must not be null, because unescapeBackslash calls indexOf on it; normalize is the
        // helper that accepts null.
        return unescapeBackslash(value).trim();
    }

    protected static String normalize(String value) {
        return value == null ? null : value.trim();
    }

    /**
     * The value of a hexadecimal digit, or -1 for any other character.
     */
    protected static int parseHexDigit(char c) {
        // Accepts 0-9, a-f and A-F, so 'B' gives 11 and 'g' gives -1.
        return Character.digit(c, 16);
    }

    /**
     * The value after the first prefix in text, up to the first end character that no backslash
     * escapes (or the end of the text), unescaped and optionally trimmed; null when the prefix is
     * missing.
     */
    protected static String findPrefixedField(String prefix, String text, char endChar, boolean trim) {
        // Example with prefix "N:", endChar ';' and text N:Doe\;John;TEL:1: scanning starts after
        // "N:", the backslash skips itself and the escaped ';', and the next ';' ends the field.
        // The result is Doe\;John unescaped to Doe;John. Only the first occurrence of the prefix
        // is used.
        int start = text.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int end = start;
        while (end < text.length()) {
            char c = text.charAt(end);
            if (c == '\\') {
                // Jumping two keeps an escaped end character from closing the field; a backslash
                // as the last character pushes end one past the text, hence the Math.min below.
                end += 2;
            } else if (c == endChar) {
                break;
            } else {
                end++;
            }
        }
        String value = unescapeBackslash(text.substring(start, Math.min(end, text.length())));
        return trim ? value.trim() : value;
    }

    private static String unescapeBackslash(String escaped) {
        int backslash = escaped.indexOf('\\');
        if (backslash < 0) {
            return escaped;
        }
        StringBuilder unescaped = new StringBuilder(escaped.length());
        unescaped.append(escaped, 0, backslash);
        boolean nextIsEscaped = false;
        for (int i = backslash; i < escaped.length(); i++) {
            char c = escaped.charAt(i);
            // A backslash is dropped and the character after it is kept as is, so two backslashes
            // become one and a lone trailing backslash disappears.
            if (nextIsEscaped || c != '\\') {
                unescaped.append(c);
                nextIsEscaped = false;
            } else {
                nextIsEscaped = true;
            }
        }
        return unescaped.toString();
    }
}

/*
 * Bounds check for byte arrays: true only when the array is non-null and the index lies in
 * 0..length-1.
 */
package com.huawei.hms.scankit.util;

/**
 * Index checks before array reads and writes.
 */
public final class ArrayIndexChecker {
    private ArrayIndexChecker() {
    }

    public static boolean isValid(byte[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }
}

/*
 * Bounds checks for object, int and byte arrays, all with one rule: the array is non-null and 0 <=
 * index < length.
 */
package com.huawei.hms.scankit.util;

/**
 * Index checks that guard array reads.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static boolean isValidIndex(Object[] array, int index) {
        // A null array or a negative index gives false rather than throwing, so callers need no
        // separate null check.
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean isValidIndex(int[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean isValidIndex(byte[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }
}

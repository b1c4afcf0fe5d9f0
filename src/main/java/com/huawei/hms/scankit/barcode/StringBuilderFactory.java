/*
 * newBuilder only calls create, so both return a new StringBuilder holding start, a separate
 * builder for each call.
 */
package com.huawei.hms.scankit.barcode;

/**
 * Starts a StringBuilder with a first part; both names are used by callers.
 */
public final class StringBuilderFactory {
    private StringBuilderFactory() {
    }

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return create(start);
    }
}

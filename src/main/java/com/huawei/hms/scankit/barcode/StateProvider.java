/*
 * getState returns exactly what DeviceInfo.getNetworkType gives for the same Context, with no
 * caching.
 */
package com.huawei.hms.scankit.barcode;

import android.content.Context;

/**
 * The device state that restricted report types are checked against: the network type.
 */
public final class StateProvider {
    private StateProvider() {
    }

    public static String getState(Context context) {
        return DeviceInfo.getNetworkType(context);
    }
}

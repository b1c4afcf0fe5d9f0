/*
 * Reads device and SIM identifiers for reports. Each read sits behind a permission check or an
 * exception handler, so a failure gives a default string from the table instead of throwing.
 * getSerialNumber tries Build.SERIAL first and falls back to getBuildSerial only when that value
 * is unusable; getImei and getSimOperator query TelephonyManager. DeviceInfoManager combines these
 * results.
 */
package com.huawei.hms.scankit.barcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Pair;

import java.lang.reflect.InvocationTargetException;

/**
 * Adds static methods alongside DeviceUtil's; none of DeviceUtil's members are overridden.
 */
public class DeviceIdentifiers extends DeviceUtil {
    /**
     * Calls a static no-argument method found by reflection. On any of the caught failures it logs
     * and returns the default. Exceptions not listed, such as a failed String cast, still
     * propagate.
     */
    public static String getSystemProperty2() {
        String tag = StringDecoder.StringLookup.get(14000);
        // value keeps the table default unless invoke returns normally.
        String value = StringDecoder.StringLookup.get(14001);
        try {
            // invoke with a null target works only for a static method. A null result is cast and
            // returned as null, not as the default.
            value = (String) Class.forName(StringDecoder.StringLookup.get(14002)).getMethod(StringDecoder.StringLookup.get(14003), new Class[0]).invoke(null, new Object[0]);
            Logger2.info(tag, StringDecoder.StringLookup.get(14004));
        } catch (ClassNotFoundException e) {
            Logger2.warn(tag, StringDecoder.StringLookup.get(14010));
        } catch (AndroidRuntimeException e) {
            Logger2.warn(tag, StringDecoder.StringLookup.get(14009));
        } catch (NoSuchMethodException e) {
            Logger2.warn(tag, StringDecoder.StringLookup.get(14008));
        } catch (IllegalAccessException e) {
            Logger2.warn(tag, StringDecoder.StringLookup.get(14007));
        } catch (IllegalArgumentException e) {
            Logger2.warn(tag, StringDecoder.StringLookup.get(14006));
        } catch (InvocationTargetException e) {
            Logger2.warn(tag, StringDecoder.StringLookup.get(14005));
        }
        return value;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei(Context context) {
        // Without the permission the default is returned and the telephony service is never
        // queried.
        if (PermissionUtil.lacksPermission(context, StringDecoder.StringLookup.get(14011))) {
            return StringDecoder.StringLookup.get(14012);
        }
        // The early return and this default use the same table entry, so callers see one value for
        // every failure.
        String imei = StringDecoder.StringLookup.get(14012);
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.StringLookup.get(14013));
            // A missing service leaves the default. getDeviceId itself may return null.
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
            }
        } catch (SecurityException e) {
            // The exception is logged and the default kept.
            Logger2.error(StringDecoder.StringLookup.get(14014), StringDecoder.StringLookup.get(14015));
        }
        return imei;
    }

    public static String getSerialNumber(Context context) {
        // Build.SERIAL is read without any permission check; only the fallback path checks
        // permission.
        String serial = Build.SERIAL;
        // An empty serial, or one equal to the placeholder value, falls back to the
        // permission-checked path.
        return (TextUtils.isEmpty(serial) || serial.equalsIgnoreCase(StringDecoder.StringLookup.get(14016))) ? getBuildSerial(context) : serial;
    }

    /**
     * Every failure path returns the same default for both MCC and MNC.
     */
    public static Pair<String, String> getSimOperator(Context context) {
        // The permission is checked before the system service is fetched, and each later failure
        // returns the same default pair.
        boolean lacksPermission = PermissionUtil.lacksPermission(context, StringDecoder.StringLookup.get(14017));
        String defaultValue = StringDecoder.StringLookup.get(14018);
        if (lacksPermission) {
            Logger2.warn(StringDecoder.StringLookup.get(14019), StringDecoder.StringLookup.get(14020));
            return new Pair<>(defaultValue, defaultValue);
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.StringLookup.get(14021));
        if (telephonyManager == null) {
            return new Pair<>(defaultValue, defaultValue);
        }
        // 5 is TelephonyManager.SIM_STATE_READY
        if (telephonyManager.getSimState() != 5) {
            return new Pair<>(defaultValue, defaultValue);
        }
        String networkOperator = telephonyManager.getNetworkOperator();
        // An operator string equal to a placeholder from the table is treated like an empty one.
        if (TextUtils.isEmpty(networkOperator) || TextUtils.equals(networkOperator, StringDecoder.StringLookup.get(14022))) {
            return new Pair<>(defaultValue, defaultValue);
        }
        // The first three digits are the MCC, the rest is the MNC
        if (networkOperator.length() > 3) {
            // For example, operator 12345 gives (123, 45); a string of three characters or fewer
            // falls through to the defaults.
            return new Pair<>(networkOperator.substring(0, 3), networkOperator.substring(3));
        }
        return new Pair<>(defaultValue, defaultValue);
    }

    /**
     * Logs on entry, then calls Build.getSerial only after the null-context and permission checks
     * pass.
     */
    public static String getBuildSerial(Context context) {
        String message = StringDecoder.StringLookup.get(14023);
        String tag = StringDecoder.StringLookup.get(14024);
        Logger2.debug(tag, message);
        // A null context or a missing permission both return the same fallback value.
        if (context == null) {
            return StringDecoder.StringLookup.get(14025);
        }
        if (PermissionUtil.lacksPermission(context, StringDecoder.StringLookup.get(14026))) {
            return StringDecoder.StringLookup.get(14025);
        }
        // Build.getSerial throws SecurityException without the permission, so that is caught as
        // well as checked.
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            Logger2.warn(tag, StringDecoder.StringLookup.get(14027));
            return StringDecoder.StringLookup.get(14025);
        }
    }
}

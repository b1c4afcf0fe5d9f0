/*
 * Works out a two-letter country code once, in the constructor. It tries detectFromVendorProperty,
 * detectFromTelephony and detectFromSystemProperty in order, and stops at the first whose result
 * differs from a fixed marker. Each step overwrites the shared countryCode and countrySource
 * fields, and the final code is upper-cased. Any exception in the chain is logged and stops it,
 * leaving the value that the failing step last assigned.
 */
package com.huawei.hms.scankit.barcode;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Locale;

public class TelephonyCountryResolver {
    private static final String TAG = null;

    /**
     * Starting value, which is also copied into countrySource.
     */
    private String countryCode = iaq.L.a(4126);

    /**
     * Records which step supplied countryCode; the fallback branches set it to the code itself.
     */
    private String countrySource = countryCode;

    static {
        iaq.L.a(TelephonyCountryResolver.class, 476);
    }

    private void detectCountry(Context context,
            boolean saveResult) {
        // Thrown outside the try below, so a null context escapes the constructor.
        if (context == null) {
            throw new NullPointerException(
                    iaq.L.a(4139));
        }
        // Any exception ends the chain here, and countryCode keeps whatever the failing step had
        // assigned, which normalizeCountry may not have checked yet.
        try {
            detectFromVendorProperty();
            if (isCountryResolved()) {
                Log.d(TAG,
                        iaq.L.a(4135));
                return;
            }
            detectFromTelephony(context, saveResult);
            if (isCountryResolved()) {
                Log.d(TAG,
                        iaq.L.a(4136));
                return;
            }
            detectFromSystemProperty();
            if (isCountryResolved()) {
                Log.d(TAG,
                        iaq.L.a(4137));
                return;
            }
        } catch (Exception e) {
            Log.w(TAG,
                    iaq.L.a(4138));
        }
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * With saveResult set and a phone type other than 2 (TelephonyManager.PHONE_TYPE_CDMA), the
     * network country ISO is used; otherwise the SIM's is used. The constructor passes isNet as
     * saveResult.
     */
    private void detectFromTelephony(Context context,
            boolean saveResult) {
        TelephonyManager manager = (TelephonyManager) context
                .getApplicationContext()
                .getSystemService(
                        iaq.L
                                .a(4129));
        if (manager != null) {
            if (saveResult
                    && manager.getPhoneType() != 2) {
                countryCode = manager.getNetworkCountryIso();
                countrySource =
                        iaq.L
                                .a(4130);
                Log.e(TAG,
                        iaq.L
                                .a(4131)
                                + countryCode);
            } else {
                countryCode = manager.getSimCountryIso();
                countrySource =
                        iaq.L
                                .a(4132);
                Log.e(TAG,
                        iaq.L
                                .a(4133)
                                + countryCode);
            }
        }
        // Runs even when no TelephonyManager was returned, so the code left by the previous step
        // is checked as well.
        normalizeCountry();
    }

    /**
     * Invokes the public method(String, String) named method on class clazz, with key and
     * defaultValue and the Class object as receiver, and returns the result. Any empty name
     * returns defaultValue unchanged. RuntimeExceptions propagate to detectCountry's catch, while
     * checked ones, such as a missing class or method, are logged and yield defaultValue.
     */
    private static String invokeReflective(String method, String key, String clazz,
            String defaultValue) {
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(key)
                || TextUtils.isEmpty(clazz)) {
            Log.w(TAG,
                    iaq.L
                            .a(4128));
            return defaultValue;
        }

        try {
            Class<?> cls = Class.forName(clazz);
            Method getMethod = cls.getMethod(
                    method,
                    String.class,
                    String.class);
            return (String) getMethod.invoke(cls, key, defaultValue);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            Log.e(TAG,
                    iaq.L
                            .a(4127),
                    e);
        }
        return defaultValue;
    }

    /**
     * A code that is null or not exactly two characters, such as "abc" or "", becomes the fixed
     * fallback, and countrySource is set to it too. Two-character values pass without further
     * checks.
     */
    private void normalizeCountry() {
        if (countryCode == null || countryCode.length() != 2) {
            countryCode = iaq.L
                    .a(4134);
            countrySource = countryCode;
        }
    }

    public TelephonyCountryResolver(Context context,
            boolean isNet) {
        detectCountry(context, isNet);
        // Locale.ENGLISH keeps the case mapping independent of the device locale.
        countryCode = countryCode
                .toUpperCase(Locale.ENGLISH);
    }

    /**
     * The result is kept only if it equals one fixed string, ignoring case. Anything else becomes
     * the default argument passed to the lookup, and countrySource is set to that value too.
     */
    private void detectFromSystemProperty() {
        countryCode = invokeReflective(
                iaq.L
                        .a(4140),
                iaq.L
                        .a(4141),
                iaq.L
                        .a(4142),
                iaq.L
                        .a(4143));
        countrySource = iaq.L
                .a(4144);
        Log.d(TAG,
                iaq.L
                        .a(4145)
                        + countryCode);
        if (!iaq.L
                .a(4146).equalsIgnoreCase(
                        countryCode)) {
            Log.e(TAG,
                    iaq.L
                            .a(4147));
            countryCode = iaq.L
                    .a(4143);
            countrySource = countryCode;
        }
    }

    /**
     * countrySource is set before the lookup. A result that matches neither of two fixed strings,
     * ignoring case, is normalised and kept; a match with either string is replaced by the
     * lookup's default argument.
     */
    private void detectFromVendorProperty() {
        countrySource = iaq.L
                .a(4148);
        countryCode = invokeReflective(
                iaq.L
                        .a(4149),
                iaq.L
                        .a(4150),
                iaq.L
                        .a(4151),
                iaq.L
                        .a(4152));
        Log.e(TAG,
                iaq.L
                        .a(4153)
                        + countryCode);
        if (!iaq.L
                .a(4154).equalsIgnoreCase(
                        countryCode)
                && !iaq.L
                .a(4155).equalsIgnoreCase(
                        countryCode)) {
            normalizeCountry();
            return;
        }
        Log.e(TAG,
                iaq.L
                        .a(4156));
        countryCode = iaq.L
                .a(4152);
        countrySource = countryCode;
    }

    /**
     * This is an exact, case-sensitive comparison with a fixed marker, and true lets the chain
     * stop.
     */
    private boolean isCountryResolved() {
        return !iaq.L.a(4157)
                .equals(countryCode);
    }
}

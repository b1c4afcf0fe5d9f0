/*
 * Gathers device, network and app-configuration details through static helpers, and flattens a
 * ReportEvent into an ordered string map. Most returned labels and map keys are Lookup entries
 * fetched by index rather than literals. Methods that take a Context fall back to a Lookup default
 * when it is null. getNetworkType also keeps its default when the network-state permission is not
 * granted.
 */
package com.huawei.hms.scankit.barcode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

public class DeviceInfo {
    public static final String LOG_TAG = null;

    static {
        // Runs once during class initialization, so it finishes before any static method of this
        // class executes.
        Lookup.INSTANCE.loadFields(DeviceInfo.class, 68);
    }

    /**
     * Starts from a default label and refines it only when context is non-null and the permission
     * check passes. A SecurityException while reading the active network is logged and leaves info
     * null, which keeps the default.
     */
    public static String getNetworkType(Context context) {
        String networkType = Lookup.INSTANCE.get(104);
        if (context == null) {
            return networkType;
        }
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        int permissionAllowed = packageManager.checkPermission(Lookup.INSTANCE.get(105), packageName);
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (permissionAllowed == 0) {
            String serviceName = Lookup.INSTANCE.get(106);
            NetworkInfo info = null;
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(serviceName);
                info = connectivityManager.getActiveNetworkInfo();
            } catch (SecurityException e) {
                LogUtil.logWarning(LOG_TAG, Lookup.INSTANCE.get(107));
            }

            // Type 1 is ConnectivityManager.TYPE_WIFI and type 0 is TYPE_MOBILE. Any other type,
            // or no active network, returns the default label unchanged.
            if (info != null && info.getType() == 1) {
                networkType = Lookup.INSTANCE.get(108);
            } else if (info != null && info.getType() == 0) {
                networkType = info.getSubtypeName();
                String serviceName2 = Lookup.INSTANCE.get(109);
                TelephonyManager manager = (TelephonyManager) context.getSystemService(serviceName2);
                int netType = manager.getNetworkType();
                // Codes follow TelephonyManager: 1, 2, 4, 7 and 11 are GPRS, EDGE, CDMA, 1xRTT and
                // iDEN; 3, 5, 6, 8, 9, 10, 12, 14 and 15 are UMTS, the EVDO revisions, HSDPA,
                // HSUPA, HSPA, eHRPD and HSPA+; 13 is LTE. For example, netType 8 yields entry
                // 114.
                switch (netType) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        networkType = Lookup.INSTANCE.get(115);
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        networkType = Lookup.INSTANCE.get(114);
                        break;
                    // For unlisted codes the subtype name is compared case-insensitively with
                    // entries 110, 111 and 112. A match maps it to entry 114, the same label as
                    // the second group; otherwise the subtype name itself is returned.
                    default:
                        if (!networkType.equalsIgnoreCase(Lookup.INSTANCE.get(110)) && !networkType.equalsIgnoreCase(Lookup.INSTANCE.get(111)) && !networkType.equalsIgnoreCase(Lookup.INSTANCE.get(112))) {
                            break;
                        }

                        networkType = Lookup.INSTANCE.get(114);
                        break;
                    case 13:
                        networkType = Lookup.INSTANCE.get(113);
                }
            }
        }

        return networkType;
    }

    public static String getPlatformName() {
        return Lookup.INSTANCE.get(136);
    }

    /**
     * Returns entry 137 for a null context; otherwise returns the operator string from
     * TelephonyManager.getNetworkOperator.
     */
    public static String getNetworkOperator(Context context) {
        if (context == null) {
            return Lookup.INSTANCE.get(137);
        } else {
            String serviceName = Lookup.INSTANCE.get(138);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(serviceName);
            return telephonyManager.getNetworkOperator();
        }
    }

    /**
     * Null metaData gives a default-constructed AppInfo. Otherwise six values are read from the
     * Bundle and passed positionally to the AppInfo constructor, so their order must match its
     * parameters.
     */
    public static AppInfo parseConfig(Context context, Bundle metaData) {
        if (metaData == null) {
            return new AppInfo();
        } else {
            String appId = metaData.getString(iaq.L.a(10233));
            // A missing app id, or one equal to entry 97, is logged and replaced by the package
            // name.
            if (appId == null || appId.equals(Lookup.INSTANCE.get(97))) {
                LogUtil.logWarning(LOG_TAG, Lookup.INSTANCE.get(98));
                appId = context.getPackageName();
            }

            String appName = metaData.getString(iaq.L.a(10239));
            String appVersionName = metaData.getString(iaq.L.a(10238));
            String channel = metaData.getString(iaq.L.a(10234));
            // Bundle.getBoolean returns false when the key is absent.
            boolean isTest = metaData.getBoolean(iaq.L.a(10241));
            String flavor = metaData.getString(iaq.L.a(10242));
            return new AppInfo(appId, appName, appVersionName, channel, isTest, flavor);
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Finds a class and its one-String-argument method by name through reflection, then calls the
     * method with the single argument from entry 142. A missing class or method yields null. Any
     * other failure at any stage, including a non-String result failing the cast, yields entry
     * 139.
     */
    public static String getSystemProperty() {
        String exceptionInfo = Lookup.INSTANCE.get(139);
        String className = Lookup.INSTANCE.get(140);
        Class systemPropertyClass = null;

        try {
            systemPropertyClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            return exceptionInfo;
        }

        String methodName = Lookup.INSTANCE.get(141);

        Method method;
        try {
            method = systemPropertyClass.getDeclaredMethod(methodName, String.class);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            return exceptionInfo;
        }

        String argName = Lookup.INSTANCE.get(142);
        Object[] arguments = new Object[]{argName};

        try {
            // The Class object is passed as receiver, which Method.invoke ignores only for a
            // static method; for an instance method the call throws and entry 139 is returned.
            return (String)method.invoke(systemPropertyClass, arguments);
        } catch (Exception e) {
            return exceptionInfo;
        }
    }

    public static String getChannelName() {
        return Lookup.INSTANCE.get(143);
    }

    /**
     * Maps value1 through value20 onto the keys from entries 116 through 135, in that order.
     * LinkedHashMap keeps this insertion order when iterated or printed, and null values are
     * stored as they are.
     */
    public static LinkedHashMap<String, String> toInfoMap(ReportEvent reportEvent) {
        LinkedHashMap<String, String> stringMap = new LinkedHashMap<>();
        String value = reportEvent.getValue1();
        stringMap.put(Lookup.INSTANCE.get(116), value);
        value = reportEvent.getValue2();
        stringMap.put(Lookup.INSTANCE.get(117), value);
        value = reportEvent.getValue3();
        stringMap.put(Lookup.INSTANCE.get(118), value);
        value = reportEvent.getValue4();
        stringMap.put(Lookup.INSTANCE.get(119), value);
        value = reportEvent.getValue5();
        stringMap.put(Lookup.INSTANCE.get(120), value);
        value = reportEvent.getValue6();
        stringMap.put(Lookup.INSTANCE.get(121), value);
        value = reportEvent.getValue7();
        stringMap.put(Lookup.INSTANCE.get(122), value);
        value = reportEvent.getValue8();
        stringMap.put(Lookup.INSTANCE.get(123), value);
        value = reportEvent.getValue9();
        stringMap.put(Lookup.INSTANCE.get(124), value);
        value = reportEvent.getValue10();
        stringMap.put(Lookup.INSTANCE.get(125), value);
        value = reportEvent.getValue11();
        stringMap.put(Lookup.INSTANCE.get(126), value);
        value = reportEvent.getValue12();
        stringMap.put(Lookup.INSTANCE.get(127), value);
        value = reportEvent.getValue13();
        stringMap.put(Lookup.INSTANCE.get(128), value);
        value = reportEvent.getValue14();
        stringMap.put(Lookup.INSTANCE.get(129), value);
        value = reportEvent.getValue15();
        stringMap.put(Lookup.INSTANCE.get(130), value);
        value = reportEvent.getValue16();
        stringMap.put(Lookup.INSTANCE.get(131), value);
        value = reportEvent.getValue17();
        stringMap.put(Lookup.INSTANCE.get(132), value);
        value = reportEvent.getValue18();
        stringMap.put(Lookup.INSTANCE.get(133), value);
        value = reportEvent.getValue19();
        stringMap.put(Lookup.INSTANCE.get(134), value);
        value = reportEvent.getValue20();
        stringMap.put(Lookup.INSTANCE.get(135), value);
        return stringMap;
    }
}

/*
 * Static reflection and system-query helpers. invokeStaticMethod validates its arguments and calls
 * a public static method. invokeStaticMethodByName resolves the class first and turns each failure
 * it catches into a logged null. getSystemPropertyString uses both to call a two-String method and
 * falls back to a default, and getPropertyOrDefault and getRomVersion add further fallbacks on
 * top. The remaining methods read package data, meta-data and the Android ID from a Context.
 */
package com.huawei.hms.scankit.barcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Abstract with no abstract members, so it is never instantiated itself; DeviceIdentifiers extends
 * it.
 */
public abstract class DeviceUtil {
    /**
     * Calls a public static method by reflection. Reflection failures are logged and give null,
     * which looks the same as a null or void result.
     */
    public static Object invokeStaticMethod(Class cls, String methodName,
                                            Class[] parameterTypes, Object[] args)
            throws ReflectionException {
        String tag = StringTable.Lookup.get(8335);
        // cls must be non-null. A null parameterTypes needs null args; otherwise both arrays must
        // have equal length.
        if (cls == null) {
            throw new ReflectionException(StringTable.Lookup.get(8344));
        } else if (parameterTypes == null) {
            if (args != null) {
                throw new ReflectionException(StringTable.Lookup.get(8336));
            }
        } else if (args == null) {
            throw new ReflectionException(StringTable.Lookup.get(8343));
        } else if (parameterTypes.length != args.length) {
            // The message carries both lengths, for example 2 parameter types against 1 argument.
            throw new ReflectionException(StringBuilderFactory.create(StringTable.Lookup.get(8341)).append(parameterTypes.length).append(StringTable.Lookup.get(8342)).append(args.length).toString());
        }
        try {
            // getMethod finds only public methods, inherited ones included.
            Method method = cls.getMethod(methodName, parameterTypes);
            try {
                // With a null target only static methods work. An exception thrown by the method
                // itself arrives as InvocationTargetException and also yields null.
                return method.invoke(null, args);
            } catch (IllegalAccessException e) {
                Logger2.error(tag, StringTable.Lookup.get(8339));
            } catch (IllegalArgumentException e) {
                Logger2.error(tag, StringTable.Lookup.get(8338));
            } catch (InvocationTargetException e) {
                Logger2.error(tag, StringTable.Lookup.get(8337));
            }
        } catch (NoSuchMethodException e) {
            // A missing or non-public method also ends in a logged null.
            Logger2.error(tag, StringTable.Lookup.get(8340));
        }
        return null;
    }

    public static String getRomVersion() {
        String key = StringTable.Lookup.get(8354);
        String defaultValue = StringTable.Lookup.get(8355);
        // Passes its own default, which comes back unchanged on any reflection failure.
        String romVersion = DeviceUtil.getSystemPropertyString(StringTable.Lookup.get(8356), key, defaultValue);
        String tag = StringTable.Lookup.get(8358);
        Logger2.info(tag, StringTable.Lookup.get(8357) + romVersion);
        // An empty property value falls back to Build.DISPLAY.
        if (TextUtils.isEmpty(romVersion)) {
            romVersion = Build.DISPLAY;
            Logger2.info(tag, StringTable.Lookup.get(8359) + romVersion);
        }
        return romVersion;
    }

    /**
     * Class lookup and argument failures are logged and return null instead of throwing.
     */
    public static Object invokeStaticMethodByName(String className, String methodName, Class[] parameterTypes, Object[] args) {
        // Set by whichever catch ran; a successful call returns before reaching the log.
        String message = null;
        String tag = StringTable.Lookup.get(8345);
        try {
            Class clazz = Class.forName(className);
            // Exceptions other than the two caught here still propagate; for example,
            // Class.forName(null) throws NullPointerException.
            return DeviceUtil.invokeStaticMethod(clazz, methodName, parameterTypes, args);
        } catch (ClassNotFoundException e) {
            message = StringTable.Lookup.get(8347);
        } catch (ReflectionException e) {
            message = StringTable.Lookup.get(8346);
        }

        Logger2.error(tag, message);
        return null;
    }

    public static String getAppVersionName(Context context) {
        String versionName = StringTable.Lookup.get(8360);
        // A null context or an unknown package leaves the table default.
        if (context == null) {
            return versionName;
        }
        try {
            // getPackageInfo is called with flags 0. A package without a versionName yields null,
            // which replaces the default.
            versionName = context.getPackageManager().getPackageInfo(DeviceUtil.getPackageName(context), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(StringTable.Lookup.get(8361), StringTable.Lookup.get(8362));
        }
        return versionName;
    }

    public static String getSystemProperty() {
        // Key and default both come from the table, through the two-class fallback.
        return DeviceUtil.getPropertyOrDefault(StringTable.Lookup.get(8348), StringTable.Lookup.get(8349));
    }

    public static String getPackageName(Context context) {
        String packageName = null;
        // A null context gives a table default instead of throwing.
        if (context == null) {
            packageName = StringTable.Lookup.get(8350);
        } else {
            packageName = context.getPackageName();
        }

        return packageName;
    }

    public static String getPropertyOrDefault(String key, String defaultValue) {
        // An empty key returns the default without any reflection.
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // Both stages pass the same defaultValue, so when both fail the caller gets it back.
        String className = StringTable.Lookup.get(8351);
        String propertyValue = DeviceUtil.getSystemPropertyString(className, key, defaultValue);
        boolean empty = TextUtils.isEmpty(propertyValue);

        // The second class is tried only when the first gives an empty value.
        return empty ? DeviceUtil.getSystemPropertyString(StringTable.Lookup.get(8352), key, defaultValue) : propertyValue;
    }

    public static String getSystemPropertyString(String className, String key, String defaultValue) {
        // Types and values must line up pairwise; invokeStaticMethod only checks that their
        // lengths match.
        Class[] classes = new Class[]{String.class, String.class};
        Object[] args = new Object[]{key, defaultValue};
        // The method is looked up with two String parameters. A non-null result is cast to String,
        // so any other return type throws ClassCastException.
        Object propertyValue = DeviceUtil.invokeStaticMethodByName(className, StringTable.Lookup.get(8353), classes, args);
        // A null result, including every reflection failure, keeps the default.
        if (propertyValue != null) {
            defaultValue = (String) propertyValue;
        }

        return defaultValue;
    }

    @SuppressLint("HardwareIds")
    /** Maker and model of the device. */
    public static String getDeviceInfo() {
        // Joined with a single space.
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        // A null context returns the table default.
        if (context == null) {
            return StringTable.Lookup.get(8363);
        }
        // Settings.Secure.getString can return null when the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), StringTable.Lookup.get(8364));
    }

    public static String getMetaDataValue(Context context) {
        // Kept when the package, the meta-data bundle or the key is missing.
        String value = StringTable.Lookup.get(8365);
        // context is dereferenced without a null check, so it must not be null.
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            // GET_META_DATA is needed for applicationInfo.metaData to be filled in.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                BaseBundle baseBundle = applicationInfo.metaData;
                if (baseBundle != null) {
                    Object object = baseBundle.get(StringTable.Lookup.get(8366));
                    if (object != null) {
                        String text = object.toString();
                        // Values over 256 characters are ignored and the default is kept. toString
                        // also admits non-string meta-data.
                        if (text.length() <= 256) {
                            value = text;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(StringTable.Lookup.get(8367), StringTable.Lookup.get(8368));
        }

        return value;
    }

    /**
     * Thrown by invokeStaticMethod for bad arguments; invokeStaticMethodByName turns it into a
     * logged null.
     */
    private static class ReflectionException extends Exception {
        public ReflectionException(String message) {
            super(message);
        }
    }
}

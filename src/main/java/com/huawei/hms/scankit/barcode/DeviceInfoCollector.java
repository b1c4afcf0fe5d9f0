/*
 * Gathers app and device details into an ordered string map while being constructed. collect runs
 * two blocks. The first stores the package name, a bundle-or-package value, the app label, a
 * metadata value and a version. The second stores the SDK name, an enabled flag and values from
 * DeviceInfo and DeviceUtil. Each block catches its own exceptions, so a failure in the first
 * still lets the second run, though the map may be left partly filled. Static SparseArrays map
 * barcode type and scan form ints to names.
 */
package com.huawei.hms.scankit.barcode;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;

import com.huawei.hms.framework.common.SystemPropUtils;

import java.util.LinkedHashMap;

abstract class DeviceInfoCollector
{
    /**
     * Fallback names returned by getBarcodeTypeName and getScanFormName when an int has no entry.
     */
    static String defaultBarcodeTypeName;
    static String defaultScanFormName;
    static String FORMAT_UNKNOWN_NAME;
    static String FORM_UNKNOWN_NAME;
    static SparseArray<String> barcodeTypeNames;
    static SparseArray<String> scanFormNames;
    /**
     * Kept after construction because isDevelopmentEnabled and isLocaleMatched read it later.
     */
    Context context;
    volatile long timestamp;
    /**
     * A LinkedHashMap keeps entries in the order collect puts them.
     */
    LinkedHashMap<String, String> infoMap;
    
    static {
        StringDecoder.StringLookup.load(DeviceInfoCollector.class, 147);
        DeviceInfoCollector.barcodeTypeNames = new BarcodeTypeNames();
        DeviceInfoCollector.scanFormNames = new ScanFormNames();
    }
    
    /**
     * infoMap and context must be set before collect, because collect reads context and writes
     * infoMap.
     */
    DeviceInfoCollector(final Bundle bundle, final Context context) {
        this.infoMap = new LinkedHashMap<String, String>();
        this.context = context;
        this.collect(bundle);
    }
    
    /**
     * Reads the version of a fixed package, not the calling app's own package. If any exception
     * occurs, the default string is kept.
     */
    private String getPackageVersion() {
        String version = StringDecoder.StringLookup.decode(3313);
        try {
            version = this.context.getPackageManager().getPackageInfo(StringDecoder.StringLookup.decode(3314), 0).versionName;
        }
        catch (Exception ex) {
            // the default version is kept
        }
        return version;
    }
    
    private void collect(final Bundle bundle) {
        final String errorMessage = StringDecoder.StringLookup.decode(3291);
        final String tag = StringDecoder.StringLookup.decode(3292);
        try {
            final String packageName = this.context.getPackageName();
            this.infoMap.put(StringDecoder.StringLookup.decode(3293), packageName);
            final String key = StringDecoder.StringLookup.decode(3294);
            // The bundle's value wins only when the key is present; if that value is null, null is
            // stored.
            if (bundle != null && bundle.containsKey(key)) {
                this.infoMap.put(key, bundle.getString(key));
            }
            else {
                this.infoMap.put(key, packageName);
            }
            final PackageManager packageManager = this.context.getPackageManager();
            // Flag 128 is PackageManager.GET_META_DATA, which fills metaData for readMetaValue.
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 128);
            this.infoMap.put(StringDecoder.StringLookup.decode(3295), applicationInfo.loadLabel(packageManager).toString());
            this.infoMap.put(StringDecoder.StringLookup.decode(3296), this.readMetaValue(applicationInfo.metaData));
            this.infoMap.put(StringDecoder.StringLookup.decode(3297), this.getPackageVersion());
        }
        catch (PackageManager.NameNotFoundException ex) {
            com.huawei.hms.scankit.util.ScanLogger.log(tag, StringDecoder.StringLookup.decode(3298));
        }
        catch (Exception ex) {
            com.huawei.hms.scankit.util.ScanLogger.log(tag, errorMessage);
        }
        try {
            this.infoMap.put(StringDecoder.StringLookup.decode(3299), this.getSdkName());
            final String enabledKey = StringDecoder.StringLookup.decode(3300);
            // isEnabled always returns true, so this key always gets the first value.
            if (this.isEnabled()) {
                this.infoMap.put(enabledKey, StringDecoder.StringLookup.decode(3301));
            }
            else {
                this.infoMap.put(enabledKey, StringDecoder.StringLookup.decode(3302));
            }
            this.infoMap.put(StringDecoder.StringLookup.decode(3303), StringDecoder.StringLookup.decode(3304));
            this.infoMap.put(StringDecoder.StringLookup.decode(3305), DeviceInfo.getNetworkOperator(this.context));
            this.infoMap.put(StringDecoder.StringLookup.decode(3306), DeviceInfo.getNetworkType(this.context));
            this.infoMap.put(StringDecoder.StringLookup.decode(3307), DeviceUtil.getDeviceInfo());
            this.infoMap.put(StringDecoder.StringLookup.decode(3308), DeviceInfo.getModel());
            this.infoMap.put(StringDecoder.StringLookup.decode(3309), DeviceInfo.getSystemProperty());
            this.infoMap.put(StringDecoder.StringLookup.decode(3310), DeviceInfo.getOsVersion());
            this.infoMap.put(StringDecoder.StringLookup.decode(3311), DeviceInfo.getPlatformName());
        }
        catch (RuntimeException ex) {
            com.huawei.hms.scankit.util.ScanLogger.log(tag, StringDecoder.StringLookup.decode(3312));
        }
        catch (Exception ex) {
            com.huawei.hms.scankit.util.ScanLogger.log(tag, errorMessage);
        }
    }
    
    static String getBarcodeTypeName(final int type) {
        return DeviceInfoCollector.barcodeTypeNames.get(type, DeviceInfoCollector.defaultBarcodeTypeName);
    }
    
    static String getScanFormName(final int type) {
        return DeviceInfoCollector.scanFormNames.get(type, DeviceInfoCollector.defaultScanFormName);
    }
    
    private boolean isEnabled() {
        return true;
    }
    
    /**
     * Returns false at once when ContextUtil reports the context as restricted. Otherwise
     * isEnabled returns true, so the nested checks are skipped and the result is true. The locale
     * match and the secure setting, which must equal 1 and defaults to 0, are consulted only if
     * isEnabled returns false. Any exception leaves the result false.
     */
    boolean isDevelopmentEnabled() {
        if (com.huawei.hms.scankit.util.ContextUtil.isRestricted(this.context)) {
            Log.i(StringDecoder.StringLookup.decode(3321), StringDecoder.StringLookup.decode(3322));
            return false;
        }
        boolean enabled = false;
        try {
            if (!this.isEnabled()) {
                if (!this.isLocaleMatched()) {
                    final ContentResolver contentResolver = this.context.getContentResolver();
                    if (Settings.Secure.getInt(contentResolver, StringDecoder.StringLookup.decode(3323), 0) != 1) {
                        return enabled;
                    }
                }
            }
            enabled = true;
        }
        catch (Exception ex) {
            // any failure leaves it disabled
        }
        return enabled;
    }
    
    /**
     * Tries four keys in a fixed order and returns the first non-null string. A null bundle or no
     * match returns the default. A value that is not a String reads as null through getString.
     */
    private String readMetaValue(final Bundle bundle) {
        final String[] keys = { StringDecoder.StringLookup.decode(3287), StringDecoder.StringLookup.decode(3288), StringDecoder.StringLookup.decode(3285), StringDecoder.StringLookup.decode(3286) };
        if (bundle != null) {
            for (int i = 0; i < keys.length; ++i) {
                final String key = keys[i];
                if (bundle.getString(key) != null) {
                    return bundle.getString(key);
                }
            }
        }
        return StringDecoder.StringLookup.decode(3289);
    }
    
    private String getSdkName() {
        return StringDecoder.StringLookup.decode(3290);
    }
    
    /**
     * Matches only when the system property, the network country and the SIM country all equal
     * countryCode, ignoring case. A null value fails equalsIgnoreCase, and any exception, such as
     * a null TelephonyManager, yields false.
     */
    private boolean isLocaleMatched() {
        final String countryCode = StringDecoder.StringLookup.decode(3315);
        final String propertyMethod = StringDecoder.StringLookup.decode(3316);
        final String propertyKey = StringDecoder.StringLookup.decode(3317);
        final String propertyFile = StringDecoder.StringLookup.decode(3318);
        final String propertyDefault = StringDecoder.StringLookup.decode(3319);
        boolean matched = false;
        try {
            final String property = SystemPropUtils.getProperty(propertyMethod, propertyKey, propertyFile, propertyDefault);
            final Context applicationContext = this.context.getApplicationContext();
            final TelephonyManager telephonyManager = (TelephonyManager)applicationContext.getSystemService(StringDecoder.StringLookup.decode(3320));
            final String networkCountryIso = telephonyManager.getNetworkCountryIso();
            final String simCountryIso = telephonyManager.getSimCountryIso();
            if (countryCode.equalsIgnoreCase(property) && countryCode.equalsIgnoreCase(networkCountryIso)
                    && countryCode.equalsIgnoreCase(simCountryIso)) {
                matched = true;
            }
        }
        catch (Exception ex) {
            // treated as not matched
        }
        return matched;
    }
}

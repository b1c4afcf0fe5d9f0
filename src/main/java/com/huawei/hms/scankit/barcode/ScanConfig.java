/*
 * Mutable settings holder for the scan feature. It holds display texts, a service address, app
 * identity, credentials, a hint, a Context and retry settings. Fields are public, and the getters
 * and setters read and write them directly with no checks, so values must be filled in before
 * readers use them. getDisplayTitle and getRetryLimit are the only getters that derive a value.
 */
package com.huawei.hms.scankit.barcode;

import android.content.Context;
import android.text.TextUtils;

public class ScanConfig {

    /**
     * Shown whenever titleOverride is null or empty.
     */
    public String defaultTitle;

    /**
     * Takes precedence over defaultTitle once it is non-empty.
     */
    public String titleOverride;

    public String serviceUrl;

    public String mainTitle;

    public String subtitle;

    public String footer;

    /**
     * Holds a strong reference, unlike the weak one kept by AppInfoCollector.
     */
    public Context context;

    public String appId;

    public String appLabel;

    public String appPackage;

    public String appVersion;

    public String appToken;

    public String secretKey;

    public String hint;

    /**
     * The default of 5 makes getRetryLimit return 10.
     */
    public int retryCount = 5;

    public boolean enabled = true;

    public String locale;

    /**
     * locale and fallbackLocale both start with this same value; a later change to one does not
     * change the other.
     */
    public String fallbackLocale = locale = iaq.L.a(6734);

    public ScanConfig() {
    }

    public String getDefaultTitle() {
        return this.defaultTitle;
    }

    public String getDisplayTitle() {
        // TextUtils.isEmpty is true for null and for "", so both fall back to defaultTitle; a
        // string of spaces counts as set.
        return TextUtils.isEmpty(this.titleOverride) ? this.defaultTitle : this.titleOverride;
    }

    public String getServiceUrl() {
        return this.serviceUrl;
    }

    public String getMainTitle() {
        return this.mainTitle;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getFooter() {
        return this.footer;
    }

    public Context getContext() {
        return this.context;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public int getRetryLimit() {
        // Twice the retry count, so 5 gives 10; a count above half of Integer.MAX_VALUE overflows
        // to a negative value.
        return this.retryCount * 2;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getHint() {
        return this.hint;
    }

    public String getAppLabel() {
        return this.appLabel;
    }

    public String getAppPackage() {
        return this.appPackage;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getAppToken() {
        return this.appToken;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public void setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    public void setTitleOverride(String titleOverride) {
        this.titleOverride = titleOverride;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /** Device description recorded by AnalyticsDispatcher.init. */
    public String deviceInfo;

    /** App version stored before the current one. */
    public String lastVersion;

    /** Package that receives callbacks, checked by SdkInitializer.reportLaunch. */
    public String callbackPackage;

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setCallbackPackage(String callbackPackage) {
        this.callbackPackage = callbackPackage;
    }
}

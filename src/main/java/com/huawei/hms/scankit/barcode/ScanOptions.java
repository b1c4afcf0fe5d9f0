/*
 * Holds the options for a scan as public fields, with getters and setters that store values
 * unchanged and without validation. The no-argument constructor sets defaults: retry limit 10,
 * timeout 7, beep and vibrate on, debug off, timestamp 0, and one default string for the language
 * tag, storage path, log tag and session id. The copy constructor sets the same kinds of defaults
 * and then overwrites every field from the source. The copy is shallow: coreConfig and hints end
 * up as the same objects as in the source, so changes made through either options object show in
 * both.
 */
package com.huawei.hms.scankit.barcode;

import java.util.Map;

/**
 * 扫码选项定义类
 */
public class ScanOptions {
    /**
     * The no-argument constructor leaves this null, along with characterSet, hints and
     * resourcePath.
     */
    public String outputFormat;

    public Map<String, String> hints;

    public String characterSet;

    public boolean multiDecode;

    public String languageTag;

    public String resourcePath;

    /**
     * The copy constructor swaps this for the source's own instance instead of keeping a new one.
     */
    public ScanSettings coreConfig;

    /**
     * False unless set, because neither constructor assigns it a default.
     */
    public boolean tryHarder;

    public String storagePath;

    public String logTag;

    public String sessionId;

    public int timeoutSeconds;

    public int retryLimit;

    public boolean beepEnabled;

    public boolean vibrateEnabled;

    public boolean debugMode;

    /**
     * 0 unless set or copied.
     */
    public long timestamp;

    /**
     * options must not be null, because its fields are read directly. Every default assigned here
     * is overwritten below by the source's value, including the fresh ScanSettings, which is
     * replaced by the source's instance.
     */
    public ScanOptions(ScanOptions options) {
        String defaultValue = iaq.L.a(7048);
        languageTag = defaultValue;
        storagePath = defaultValue;
        coreConfig = new ScanSettings();
        logTag = defaultValue;
        sessionId = defaultValue;
        retryLimit = 10;
        timeoutSeconds = 7;
        beepEnabled = true;
        vibrateEnabled = true;
        debugMode = false;
        timestamp = 0;
        coreConfig = options.coreConfig;
        setTryHarder(options.tryHarder);
        setCharacterSet(options.characterSet);
        setOutputFormat(options.outputFormat);
        setLanguageTag(options.languageTag);
        setStoragePath(options.storagePath);
        setLogTag(options.logTag);
        setSessionId(options.sessionId);
        setMultiDecode(options.multiDecode);
        setRetryLimit(options.retryLimit);
        setTimeoutSeconds(options.timeoutSeconds);
        setBeepEnabled(options.beepEnabled);
        setVibrateEnabled(options.vibrateEnabled);
        setDebugMode(options.debugMode);
        setHints(options.hints);
        setResourcePath(options.resourcePath);
        setTimestamp(options.timestamp);
    }

    /**
     * Fields not assigned here keep Java defaults: outputFormat, hints, characterSet and
     * resourcePath are null, and multiDecode and tryHarder are false.
     */
    public ScanOptions() {
        String defaultValue = iaq.L.a(7047);
        languageTag = defaultValue;
        storagePath = defaultValue;
        coreConfig = new ScanSettings();
        logTag = defaultValue;
        sessionId = defaultValue;
        retryLimit = 10;
        timeoutSeconds = 7;
        beepEnabled = true;
        vibrateEnabled = true;
        debugMode = false;
        timestamp = 0;
    }

    /**
     * Accepts any int, including zero and negative values.
     */
    public void setTimeoutSeconds(int timeoutSecondsTemp) {
        timeoutSeconds = timeoutSecondsTemp;
    }

    public void setRetryLimit(int retryLimitTemp) {
        retryLimit = retryLimitTemp;
    }


    public void setLanguageTag(String languageTagTemp) {
        languageTag = languageTagTemp;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean getDebugMode() {
        return this.debugMode;
    }

    public void setResourcePath(String resPathTemp) {
        resourcePath = resPathTemp;
    }

    public void setTimestamp(long timestampTemp) {
        timestamp = timestampTemp;
    }

    public void setOutputFormat(String formatTemp) {
        outputFormat = formatTemp;
    }

    public void setBeepEnabled(boolean isBeep) {
        beepEnabled = isBeep;
    }

    public boolean getBeepEnabled() {
        return beepEnabled;
    }

    public boolean getVibrateEnabled() {
        return this.vibrateEnabled;
    }

    public void setCharacterSet(String charSetTemp) {
        characterSet = charSetTemp;
    }

    public void setTryHarder(boolean tryHardTemp) {
        tryHarder = tryHardTemp;
    }

    /**
     * Stores the caller's map itself, so later changes to it are seen here, and getHints hands
     * back the same map.
     */
    public void setHints(Map<String, String> hintsTemp) {
        hints = hintsTemp;
    }

    public void setMultiDecode(boolean multiDecodeTemp) {
        multiDecode = multiDecodeTemp;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Map<String, String> getHints() {
        return hints;
    }

    /**
     * Returns the stored instance itself, which copies made with the copy constructor share.
     */
    public ScanSettings getCoreConfig() {
        return coreConfig;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setStoragePath(String pathPathTemp) {
        storagePath = pathPathTemp;
    }

    public void setLogTag(String logTagTemp) {
        logTag = logTagTemp;
    }

    public void setSessionId(String sessionIdTemp) {
        sessionId = sessionIdTemp;
    }

    public boolean getMultiDecode() {
        return multiDecode;
    }

    public boolean getTryHarder() {
        return tryHarder;
    }

    public String getCharacterSet() {
        return characterSet;
    }

    public String getOutputFormat() {
        return outputFormat;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    public String getLogTag() {
        return logTag;
    }

    public String getSessionId() {
        return sessionId;
    }
}

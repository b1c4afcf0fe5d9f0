/*
 * Writes Android log lines under one fixed tag, and keeps a threshold and an on switch that
 * callers query through isLoggable. setLevel must run before isLoggable can ever answer true. log
 * and logWithLevel write at any level and never look at the switch.
 */
package com.huawei.hms.scankit.barcode;

import android.util.Log;

public class LevelLogger {
    /**
     * Values follow android.util.Log priorities: 3 debug, 4 info, 5 warn, 6 error.
     */
    public int level = 4;
    public boolean enabled = false;


    public static String getHeader() {
        return StringBuilderFactory.create(Lookup.INSTANCE.get(5880)).append(BuildFlags.getBuildMode()).toString();
    }

    public void logWithLevel(int level, String tag, String msg) {
        switch (level) {
            case 3:
                Log.d(tag, msg);
                break;
            case 4:
            // Any unknown level is written at info.
            default:
                Log.i(tag, msg);
                break;
            case 5:
                Log.w(tag, msg);
                break;
            case 6:
                Log.e(tag, msg);
        }

    }

    public void setLevel(int level) {
        // The banner is written at info every time setLevel runs, before the new level takes
        // effect.
        String enabledInfo = "\n" + Lookup.INSTANCE.get(5881) + getHeader() + Lookup.INSTANCE.get(5882) + Lookup.INSTANCE.get(5883);
        Log.i(Lookup.INSTANCE.get(5884), enabledInfo);
        this.level = level;
        this.enabled = true;
    }

    /**
     * Always false until setLevel has run.
     */
    public boolean isLoggable(int level) {
        // With level 4 set, isLoggable(3) is false and isLoggable(5) is true.
        return this.enabled && level >= this.level;
    }

    /**
     * The caller's tag is moved into the message, and one fixed tag is used instead.
     */
    public void log(int level, String tag, String msg) {
        String newMsg = tag + Lookup.INSTANCE.get(5885) + msg;
        String newTag = Lookup.INSTANCE.get(5886);
        this.logWithLevel(level, newTag, newMsg);
    }

}

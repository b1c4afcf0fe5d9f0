/*
 * Wraps event reporting behind one shared instance. start checks its inputs, sets a report level
 * and builds the reporting configuration from the list's first entry. onEvent logs each event and
 * forwards it to SessionHolder, and flush ends the session.
 */
package com.huawei.hms.scankit.barcode;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;

public class AnalyticsManager
{
    /**
     * Created in the static block, so it is non-null as soon as the class is loaded.
     */
    public static volatile AnalyticsManager instance;
    
    static {
        AnalyticsManager.instance = new AnalyticsManager();
    }
    
    /**
     * Returns false without configuring anything when the context or list is null or the list is
     * empty. Only list.get(0) is read, so any further entries are ignored.
     */
    public boolean start(final Context context, final List<String> list) {
        final String tag = StringDecoder.StringLookup.decode(1737);
        if (context == null || list == null || list.isEmpty()) {
            LogUtil.logError(tag, StringDecoder.StringLookup.decode(1739));
            return false;
        }
        ReportSettings.setLevel(3);
        // The same first entry fills config slots 1 and 0, and the log and report flags are set
        // false before initialize runs.
        new ConfigBuilder(context).setLogEnabled(false).setReportEnabled(false).setConfig(1, list.get(0)).setConfig(0, list.get(0)).initialize();
        LogUtil.logInfo(tag, StringDecoder.StringLookup.decode(1738));
        return true;
    }
    
    public void onEvent(final int eventType, final String eventKey, final LinkedHashMap<String, String> eventData) {
        // eventKey is not logged, but all three arguments are passed to SessionHolder unchanged.
        LogUtil.logInfo(StringDecoder.StringLookup.decode(1736), StringDecoder.StringLookup.decode(1734) + eventType + StringDecoder.StringLookup.decode(1735) + eventData);
        SessionHolder.reportEvent(eventType, eventKey, eventData);
    }
    
    public void flush() {
        SessionHolder.endSession();
    }
}

/*
 * Keeps the scan configs for one app id and reports analytics events for that id. The constructor
 * creates a TypeRouter for the id and registers it in CacheRegistry. The setters fill its A and B
 * slots. recordEvent checks the event name, the type and the parameter map before passing the
 * event to AnalyticsReporter, and endSession sends a bare event for a type. Types other than 2
 * count as reportable only when their slot holds a config with a non-empty output format.
 */
package com.huawei.hms.scankit.barcode;

import android.text.TextUtils;

import java.util.LinkedHashMap;

public class AppReporter {
    public String appId;

    public TypeRouter store;

    public AppReporter(String target) {
        appId = target;
        store = new TypeRouter(appId);
        CacheRegistry.getInstance().register(appId, store);
    }

    /**
     * A null config is still stored. That clears slot B, so type 0 events are rejected until a
     * config is set again.
     */
    public void setTypeB(ScanOptions scanOptions) {
        Logger2.i(hiddenSectionTable2.TABLE.decode(27059), StringBuilderFactory.newBuilder(hiddenSectionTable2.TABLE.decode(27058)).append(appId).toString());
        if (scanOptions == null) {
            store.setTypeB(null);
            Logger2.w(hiddenSectionTable2.TABLE.decode(27059), hiddenSectionTable2.TABLE.decode(27060));
        } else {
            store.setTypeB(scanOptions);
        }
    }

    public void setTypeA(ScanOptions scanOptions) {
        Logger2.i(hiddenSectionTable2.TABLE.decode(27056), StringBuilderFactory.newBuilder(hiddenSectionTable2.TABLE.decode(27055)).append(appId).toString());
        if (scanOptions == null) {
            Logger2.w(hiddenSectionTable2.TABLE.decode(27056), hiddenSectionTable2.TABLE.decode(27057));
            store.setTypeA((ScanOptions) null);
            return;
        }
        store.setTypeA(scanOptions);
    }

    /**
     * Maps event type to config slot: 0 to B, 1 to A, 2 to D and 3 to C. Any other type gives
     * null, which isValidType then rejects.
     */
    private ScanOptions pickConfig(int i) {
        if (i == 0) {
            return store.getTypeB();
        }
        if (i == 1) {
            return store.getTypeA();
        }
        if (i == 2) {
            return store.getTypeD();
        }
        if (i != 3) {
            return null;
        }
        return store.getTypeC();
    }

    private boolean isValidType(int i) {
        // Type 2 never looks at its slot. It is accepted only when this reporter's app id equals
        // one fixed table string.
        if (i == 2) {
            if (hiddenSectionTable2.TABLE.decode(27045).equals(appId)) {
                return true;
            }
            Logger2.w(hiddenSectionTable2.TABLE.decode(27044), hiddenSectionTable2.TABLE.decode(27046));
            return false;
        }
        ScanOptions pickConfig = pickConfig(i);
        if (pickConfig != null && !TextUtils.isEmpty(pickConfig.getOutputFormat())) {
            return true;
        }
        Logger2.w(hiddenSectionTable2.TABLE.decode(27044), hiddenSectionTable2.TABLE.decode(27047) + i);
        return false;
    }

    public void recordEvent(int i, String str, LinkedHashMap<String, String> linkedHashMap) {
        Logger2.d(hiddenSectionTable2.TABLE.decode(27051), hiddenSectionTable2.TABLE.decode(27050), appId, Integer.valueOf(i));
        // An invalid name or type drops the event completely, with only a warning logged.
        if (ScanValidator.isInvalid(str) || !isValidType(i)) {
            Logger2.w(hiddenSectionTable2.TABLE.decode(27051), StringBuilderFactory.newBuilder(hiddenSectionTable2.TABLE.decode(27054)).append(appId).append(hiddenSectionTable2.TABLE.decode(27052)).append(i).toString());
            return;
        }
        // A map that fails checkMap does not drop the event. The event is still sent, with null
        // parameters.
        if (!ScanValidator.checkMap(linkedHashMap)) {
            Logger2.w(hiddenSectionTable2.TABLE.decode(27051), StringBuilderFactory.newBuilder(hiddenSectionTable2.TABLE.decode(27053)).append(appId).append(hiddenSectionTable2.TABLE.decode(27052)).append(i).toString());
            linkedHashMap = null;
        }
        AnalyticsReporter.getInstance().reportEventWithParams(appId, i, str, linkedHashMap);
    }

    public void endSession(int i) {
        Logger2.d(hiddenSectionTable2.TABLE.decode(27048), hiddenSectionTable2.TABLE.decode(27049), appId, Integer.valueOf(i));
        AnalyticsReporter.getInstance().reportEvent(appId, i);
    }
}

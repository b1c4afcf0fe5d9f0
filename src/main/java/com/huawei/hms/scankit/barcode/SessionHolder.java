/*
 * Forwards events to one shared AppReporter taken from SessionFactory. getSession repeats the
 * fetch on every call while the cached value is null and keeps the first non-null reporter. Both
 * report methods do nothing unless UserUnlockState says the user is unlocked.
 */
package com.huawei.hms.scankit.barcode;

import java.util.LinkedHashMap;

public abstract class SessionHolder {
    public static AppReporter session;

    public static synchronized AppReporter getSession() {
        if (session == null) {
            session = SessionFactory.INSTANCE.getReporter();
        }
        return session;
    }

    public static void reportEvent(int i, String str, LinkedHashMap<String, String> linkedHashMap) {
        if (getSession() == null || !UserUnlockState.instance.isUserUnlocked()) {
            return;
        }
        // Only types 0 and 1 reach the reporter; other types are just logged.
        if (i == 1 || i == 0) {
            session.recordEvent(i, str, linkedHashMap);
            return;
        }
        Logger2.i(hiddenSectionTable2.TABLE.decode(24776), hiddenSectionTable2.TABLE.decode(24775) + i);
    }

    public static void endSession() {
        if (getSession() != null && UserUnlockState.instance.isUserUnlocked()) {
            // Ends the session with type -1 rather than a config type.
            session.endSession(-1);
        }
    }
}

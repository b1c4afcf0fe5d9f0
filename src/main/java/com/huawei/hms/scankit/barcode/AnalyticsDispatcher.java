/*
 * A singleton that turns analytics events into tasks on TaskExecutor.configExecutor. init must be
 * called with a Context first: it records the app version, handles a version change, and stores
 * device info in the shared report config. reportWithType and reportThrottled both end in
 * enqueueRequest, which drops restricted event pairs unless a state check passes. enqueueEvent
 * builds an EventTask directly. All work after queueing runs on the executor, not on the caller's
 * thread.
 */
package com.huawei.hms.scankit.barcode;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsDispatcher {
    /**
     * Created lazily by the synchronized getInstance.
     */
    public static AnalyticsDispatcher instance;
    public static Map<String, Long> timestamps = new HashMap<String, Long>();
    /**
     * Set by init; reportWithType checks it for null.
     */
    public Context context;

    public static synchronized AnalyticsDispatcher getInstance() {
        if (instance == null) {
            instance = new AnalyticsDispatcher();
        }
        return instance;
    }

    /**
     * Must run before reportWithType. Until it does, context is null and reports are dropped with
     * an error log.
     */
    public void init(Context context) {
        this.context = context;
        initConfig(context);
        // The device info is stored in the process-wide CacheRegistry, not in this object.
        CacheRegistry.getInstance().getReportConfig().setDeviceInfo(DeviceUtil.getDeviceInfo());
    }

    public void reportWithType(String eventType, int type) {
        if (context == null) {
            Logger2.error(StringTable.Lookup.get(9015), StringTable.Lookup.get(9016));
            return;
        }
        Logger2.info(StringTable.Lookup.get(9017), StringTable.Lookup.get(9018));
        // FileNamer.nameOf turns the int type into the reason string, and the recorded app version
        // is sent as flags.
        enqueueRequest(eventType, FileNamer.nameOf(type), AppContextHolder.getFlags());
    }

    /**
     * Sends at most one request per event type and reason every 30 seconds. The time is stored
     * before enqueueRequest, so a request it skips still starts a new window. Disabled pairs are
     * only logged.
     */
    public void reportThrottled(String eventType, String reason) {
        if (CacheLookup.isReportEnabled(eventType, reason)) {
            // CacheLookup keeps the last time per event type and reason pair, so separate pairs
            // are throttled independently.
            long timestamp = CacheLookup.getLastReportTime(eventType, reason);
            long now = System.currentTimeMillis();
            // Strictly more than 30000 ms must have passed since the stored time.
            if ((now - timestamp) > 30 * 1000L) {
                // E.g. with a stored time of 10000, a call at 40000 is refused because 30000 is
                // not more than 30000, while a call at 40001 is sent.
                Logger2.debug(StringTable.Lookup.get(9020), StringTable.Lookup.get(9021));
                CacheLookup.setLastReportTime(eventType, reason, now);
                enqueueRequest(eventType, reason, AppContextHolder.getFlags());
            } else {
                // Inside the window nothing is queued, and the stored time is left as it was.
                Logger2.error(StringTable.Lookup.get(9020), StringTable.Lookup.get(9022));
            }
        } else {
            Logger2.info(StringTable.Lookup.get(9020), StringTable.Lookup.get(9023) + eventType);
        }
    }

    public void enqueueEvent(String packageName, int scanLogAction, String scanLogType, JSONObject content) {
        long timeStamp = System.currentTimeMillis();
        // Action 2 gets its timestamp adjusted; all other actions use the current time.
        if (2 == scanLogAction) {
            // The adjusted value replaces the current time in the task; the adjustment is keyed by
            // a table string.
            timeStamp = FileNamer.adjustTimestamp(StringTable.Lookup.get(9019), timeStamp);
        }
        // The action number is turned into the task's name string the same way reportWithType
        // turns its type.
        EventTask task = new EventTask(scanLogType, content, packageName,
                FileNamer.nameOf(scanLogAction), timeStamp);
        // The task is queued on the shared executor, and this method returns before it runs.
        TaskExecutor.configExecutor.execute(task);
    }

    public void enqueueRequest(String eventType, String reason, String flags) {
        // Only pairs that CacheLookup marks as restricted need the state check; all others are
        // queued at once.
        if (CacheLookup.isRestricted(eventType, reason)) {
            String state = StateProvider.getState(context);
            // Restricted pairs are sent only while the state equals the lookup value. Otherwise
            // they are dropped with an info log.
            if (!StringTable.Lookup.get(9024).equals(state)) {
                String message = StringTable.Lookup.get(9025) + state;
                Logger2.info(StringTable.Lookup.get(9026), message);
                return;
            }
        }

        // Execution is asynchronous, so this method neither waits for the request nor learns its
        // outcome.
        RequestTask request = new RequestTask(eventType, reason, flags);
        TaskExecutor.configExecutor.execute(request);
    }

    /**
     * Records the app version. When the user is unlocked, it also stores the version and, if the
     * previously stored version is non-empty and differs, enqueues one request with that previous
     * version as flags.
     */
    private void initConfig(Context context) {
        // The current version is always stored in the config, locked or not, so getFlags works
        // even when the stored-version check is skipped.
        String currentVersion = DeviceUtil.getAppVersionName(context);
        AppContextHolder.setVersion(currentVersion);
        // The preference read and write happen only when UserUnlockState reports the user as
        // unlocked; otherwise the check is skipped with an info log.
        if (UserUnlockState.instance.isUserUnlocked()) {
            String lastVerison = SharedPrefsHelper.getString(
                    context, StringTable.Lookup.get(9008),
                    StringTable.Lookup.get(9009), StringTable.Lookup.get(9010));
            // The stored version is overwritten before the comparison, so the change request is
            // sent only on the first init after a version change.
            SharedPrefsHelper.putString(
                    context, StringTable.Lookup.get(9008),
                    StringTable.Lookup.get(9009), currentVersion);
            AppContextHolder.setLastVersion(lastVerison);
            // An empty or null previous value only logs, and equal versions do nothing at all.
            if (TextUtils.isEmpty(lastVerison)) {
                Logger2.info(StringTable.Lookup.get(9007), StringTable.Lookup.get(9011));
            } else if (!lastVerison.equals(currentVersion)) {
                Logger2.info(StringTable.Lookup.get(9007), StringTable.Lookup.get(9012));
                // Uses getInstance rather than this, which is the same object once the singleton
                // exists. The old version is passed as flags in place of the current one.
                getInstance().enqueueRequest(StringTable.Lookup.get(9010),
                        StringTable.Lookup.get(9013), lastVerison);
            }
        } else {
            Logger2.info(StringTable.Lookup.get(9007), StringTable.Lookup.get(9014));
        }
    }
}

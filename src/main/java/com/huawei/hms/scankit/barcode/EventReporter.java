/*
 * Collects analytics events in a process-wide singleton and forwards them to SessionHolder once
 * reporting is configured. Until then, report queues up to 100 events and starts an UploadThread
 * at most once every 6 seconds. upload, guarded by a lock, resolves a URL through GrsClient,
 * configures both report channels with it, and calls flushPending to send the queue and switch to
 * direct sending. Each send also schedules a FlushTask 3 seconds later on the shared Timer when
 * none is pending.
 */
package com.huawei.hms.scankit.barcode;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.scankit.util.ScanLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EventReporter {
    private static volatile EventReporter instance = new EventReporter();
    private Timer timer = new Timer();
    /**
     * True means no FlushTask is pending; it starts true so the first send schedules one.
     */
    private volatile boolean flushScheduled = true;
    private volatile long lastFlushTime;
    private volatile boolean initialized;
    /**
     * flushPending sets it to null; enqueueOrSend touches it only while initialized is false and
     * under this object's monitor.
     */
    private List<PendingEvent> pendingEvents = new ArrayList<>(5);
    private final Lock lock = new ReentrantLock();

    /**
     * Rechecks initialized under the monitor, so an event that arrives after flushPending has run
     * is sent rather than added to the now-null list. Events beyond 100 are dropped.
     */
    private synchronized void enqueueOrSend(String event, LinkedHashMap<String, String> value) {
        if (this.initialized) {
            this.sendEvent(event, value);
        } else if (this.pendingEvents.size() < 100) {
            PendingEvent ev = new PendingEvent(event, value);
            this.pendingEvents.add(ev);
        }

    }

    /**
     * Reports under 0 and then 1, the same two indexes that upload passes to setConfig.
     */
    private void sendEvent(String event, LinkedHashMap<String, String> value) {
        SessionHolder.reportEvent(0, event, value);
        SessionHolder.reportEvent(1, event, value);
        if (this.flushScheduled) {
            this.flushScheduled = false;
            this.timer.schedule(new EventReporter.FlushTask(), 3000L);
        }

        String v = value.toString();
        ScanLog.info(Lookup.INSTANCE.get(5454), v);
    }

    public static EventReporter getInstance() {
        return instance;
    }

    public void report(String eventName, LinkedHashMap<String, String> value) {
        if (!this.initialized) {
            this.enqueueOrSend(eventName, value);
            this.maybeStartUpload();
        } else {
            this.sendEvent(eventName, value);
        }

    }

    /**
     * Synchronized with enqueueOrSend, so no event can be queued between draining the list and
     * nulling it. initialized is set first so that later report calls bypass the queue.
     */
    private synchronized void flushPending() {
        this.initialized = true;
        for (PendingEvent event : this.pendingEvents) {
            this.sendEvent(event.name, event.data);
        }

        this.pendingEvents = null;
    }

    private void maybeStartUpload() {
        long ts = System.currentTimeMillis();
        // lastFlushTime starts at 0, so the first call always starts a thread. A call 4 s after it
        // does nothing, and a call 7 s after starts another.
        if (ts - this.lastFlushTime > 6000L) {
            this.lastFlushTime = ts;
            (new UploadThread(this, Lookup.INSTANCE.get(5453))).start();
        }

    }

    private EventReporter() {
    }

    final void upload() {
        // tryLock makes an overlapping call return at once instead of waiting, and unlock runs
        // only after the lock was acquired.
        if (this.lock.tryLock()) {
            try {
                Context context = DynamicModuleInitializer.getContext();
                if (this.initialized || context == null) {
                    return;
                }

                String url = this.fetchGrsUrl(context);
                // A null or empty URL leaves initialized false, so events keep queuing and a later
                // report can retry.
                if (url != null && !url.isEmpty()) {
                    ReportSetup.prepare();
                    new ConfigBuilder(context).setLogEnabled(false).setReportEnabled(false).setConfig(0, url).setConfig(1, url).initialize();
                    this.flushPending();
                    return;
                }
            } finally {
                this.lock.unlock();
            }

        }
    }

    private String fetchGrsUrl(Context context) {
        String tag = Lookup.INSTANCE.get(5446);

        try {
            GrsBaseInfo baseInfo = new GrsBaseInfo();
            GrsCountryResolver resolver = new GrsCountryResolver(context, false);
            String countryCode = resolver.getCountryCode();
            Log.i(tag, Lookup.INSTANCE.get(5447) + countryCode);
            // The country is set only when it is non-empty and differs from entry 5448. It is
            // upper-cased with Locale.ENGLISH so the result does not depend on the device locale.
            if (countryCode != null && !countryCode.isEmpty() && !Lookup.INSTANCE.get(5448).equals(countryCode)) {
                String upperCountryCode = countryCode.toUpperCase(Locale.ENGLISH);
                baseInfo.setSerCountry(upperCountryCode);
            }

            GrsClient grsClient = new GrsClient(context, baseInfo);
            String url = Lookup.INSTANCE.get(5449);
            String versionInfo = Lookup.INSTANCE.get(5450);
            String grsUrl = grsClient.synGetGrsUrl(url, versionInfo);
            Log.i(tag, Lookup.INSTANCE.get(5451) + grsUrl + Lookup.INSTANCE.get(5452) + baseInfo.getSerCountry());
            return grsUrl;
        } catch (Exception e) {
            return null;
        }
    }

    private class FlushTask extends TimerTask {
        private FlushTask() {
        }

        @Override
        public void run() {
            try {
                // Clearing the flag first lets the next send schedule a new task even if
                // endSession throws. The catch keeps the exception from escaping run, where it
                // would cancel the shared Timer.
                EventReporter.this.flushScheduled = true;
                SessionHolder.endSession();
            } catch (Exception e) {
                String message = e.getMessage();
                ScanLog.error(Lookup.INSTANCE.get(17852), message);
            }

        }
    }

    private class PendingEvent {
        private String name;
        private LinkedHashMap<String, String> data;


        private PendingEvent(String name, LinkedHashMap<String, String> data) {
            this.name = name;
            this.data = data;
        }
    }
}

/*
 * Runs a background thread with its own Looper that opens and closes report sessions in response
 * to messages. The handler field is assigned only inside run, so callers must start the thread and
 * wait for it to be non-null before posting. MessageHandler keeps two session slots in a map: one
 * code per slot opens it, a matching code reports and clears it, and a stop code quits the loop.
 */
package com.huawei.hms.scankit.barcode;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bsn.mybsn.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class ScanHandlerThread extends Thread {

    Handler handler;

    /**
     * Held weakly so this long-lived thread does not keep the Context reachable.
     */
    private WeakReference<Context> contextRef;

    public ScanHandlerThread(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public final void run() {
        // prepare must come before the handler is created so it binds to this thread's Looper;
        // loop then blocks until quit.
        Looper.prepare();
        handler = new MessageHandler(contextRef);
        Looper.loop();
    }

    static final class MessageHandler extends Handler {

        private WeakReference<Context> contextRef;

        private boolean running = true;

        private HashMap<String, ReportEvent> pending = new HashMap<>();

        /**
         * Builds an event only when isServiceAvailable returns false, using the same id as
         * instance and transaction id; otherwise null is returned and the later close reports
         * nothing.
         */
        private ReportEvent openSession(String instanceId) {
            ReportEvent officialReport;
            if (ReportManager.getInstance().isServiceAvailable(contextRef.get())) {
                officialReport = null;
            } else {
                Bundle bundle = new AppInfoCollector(contextRef.get()).collectAppInfo();
                officialReport =
                        ReportManager.getInstance().buildReport(contextRef.get(), bundle).setInstanceId(instanceId).setTransactionId(instanceId)
                                .setEventType(StringDecoder.StringLookup.decode(25067));
            }
            return officialReport;
        }

        private static void closeSession(ReportEvent report) {
            if (report != null) {
                ReportManager.getInstance().report(report);
            }
        }

        public MessageHandler(WeakReference<Context> context) {
            contextRef = context;
        }

        @Override
        public final void handleMessage(Message msg) {
            // Once the stop message has quit the Looper, this flag turns any message still
            // dispatched into a no-op.
            if (!running) {
                return;
            }
            if (msg.what == R.interpolator.btn_radio_to_on_mtrl_animation_interpolator_0) {
                // msg.obj must be the String id; the put replaces any event already in this slot
                // without reporting it.
                ReportEvent report = openSession((String) msg.obj);
                pending.put(StringDecoder.StringLookup.decode(25068), report);
            } else if (msg.what == R.interpolator.fast_out_slow_in) {
                ReportEvent report = pending.get(StringDecoder.StringLookup.decode(25068));
                closeSession(report);
                // Clearing the slot keeps a repeated close message from reporting the same event
                // twice.
                pending.put(StringDecoder.StringLookup.decode(25068), null);
            } else if (msg.what == R.interpolator.btn_checkbox_unchecked_mtrl_animation_interpolator_1) {
                ReportEvent report = openSession((String) msg.obj);
                pending.put(StringDecoder.StringLookup.decode(25069), report);
            } else if (msg.what == R.interpolator.btn_radio_to_off_mtrl_animation_interpolator_0) {
                ReportEvent report = pending.get(StringDecoder.StringLookup.decode(25069));
                closeSession(report);
                pending.put(StringDecoder.StringLookup.decode(25069), null);
            } else if (msg.what == R.interpolator.btn_checkbox_unchecked_mtrl_animation_interpolator_0) {
                running = false;
                Looper.myLooper().quit();
            } else {
                Log.w(StringDecoder.StringLookup.decode(25070), StringDecoder.StringLookup.decode(25071));
            }
        }
    }
}

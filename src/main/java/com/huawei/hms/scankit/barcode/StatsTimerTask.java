/*
 * Flushes AnalyticsManager.instance when run, logging any exception instead of letting it escape
 * and cancel the Timer running it.
 */
package com.huawei.hms.scankit.barcode;

import java.util.TimerTask;

public class StatsTimerTask extends TimerTask {
    @Override
    public void run() {
        try {
            AnalyticsManager.instance.flush();
        } catch (Exception e) {
            LogUtil.logError(Lookup.INSTANCE.get(5322), Lookup.INSTANCE.get(5323));
        }

    }
}

/*
 * One enum constant holds the reporter in a volatile field, so a value set on one thread is seen
 * by getReporter on others; it is null until setReporter runs.
 */
package com.huawei.hms.scankit.barcode;

/**
 * Publishes the AppReporter that ConfigBuilder.initialize built, for SessionHolder to pick up.
 */
public enum SessionFactory {
    INSTANCE;

    private volatile AppReporter reporter;

    public void setReporter(AppReporter reporter) {
        this.reporter = reporter;
    }

    public AppReporter getReporter() {
        return reporter;
    }
}

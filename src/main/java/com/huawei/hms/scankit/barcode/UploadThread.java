/*
 * Moves EventReporter.upload off the caller's thread. The reporter is fixed at construction, and
 * upload runs once start() is called. Calling run() directly would do the upload on the caller's
 * thread instead.
 */
package com.huawei.hms.scankit.barcode;

/**
 * Runs EventReporter's route lookup and analytics setup off the caller's thread.
 */
public class UploadThread extends Thread {
    private final EventReporter reporter;

    public UploadThread(EventReporter reporter, String name) {
        super(name);
        this.reporter = reporter;
    }

    @Override
    public void run() {
        reporter.upload();
    }
}

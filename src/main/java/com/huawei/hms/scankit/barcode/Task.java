package com.huawei.hms.scankit.barcode;

/**
 * A unit of background work that TaskExecutor runs.
 */
public interface Task extends Runnable {
}

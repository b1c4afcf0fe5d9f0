/*
 * Abstract base for the detectors' exceptions. Its only constructor is protected and passes null
 * to ScanException, so instances come only from subclasses.
 */
package unnamed;

import com.huawei.hms.scankit.aiscan.common.ScanException;

/**
 * Base of the detectors' shared exceptions. They are thrown often and caught soon, so by default
 * they carry no stack trace.
 */
public abstract class StacklessException extends ScanException {
    /** Turns on a fresh instance with a stack trace per throw, for debugging. */
    public static boolean captureStackTraces = false;
    protected static final StackTraceElement[] NO_STACK_TRACE = new StackTraceElement[0];

    protected StacklessException() {
        super(null);
    }
}

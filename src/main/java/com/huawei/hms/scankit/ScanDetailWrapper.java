/*
 * An untyped holder for a result's detail object; the caller casts detail to the class it expects.
 */
package com.huawei.hms.scankit;

/**
 * Carries the typed details of a scan result (a contact, an event, a Wi-Fi login and so on).
 */
public final class ScanDetailWrapper {
    public final Object detail;

    public ScanDetailWrapper(Object detail) {
        this.detail = detail;
    }
}

/*
 * Collects one scan session's outcome and sends it as an event. The constructor stores a formatted
 * start time, a random UUID and the caller's string in infoMap. getSdkName marks the start time,
 * and updateScanResults or setErrorCode record the outcome. getAppVersion, when
 * isDevelopmentEnabled() is true, reports the code, elapsed time and type names, then resets them.
 */
package com.huawei.hms.scankit.barcode;

import android.os.Bundle;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.util.ScanLog;

import java.util.UUID;

public final class ScanReport extends DeviceInfoCollector {
    /**
     * -1001 is the default code restored by reset; updateScanResults overwrites it with the result
     * count.
     */
    private int errorCode = -1001;
    protected String scanType = defaultBarcodeTypeName;
    protected String scanTypeForm = defaultScanFormName;

    public void getAppVersion() {
        String tag = StringTable.Lookup.get(11939);
        try {
            if (isDevelopmentEnabled()) {
                ScanReportData data = new ScanReportData(this);
                data.put(StringTable.Lookup.get(11940), String.valueOf(this.errorCode));
                // Milliseconds elapsed since the last getSdkName call, which set timestamp.
                data.put(StringTable.Lookup.get(11941), String.valueOf(System.currentTimeMillis() - this.timestamp));
                data.put(StringTable.Lookup.get(11942), this.scanType);
                data.put(StringTable.Lookup.get(11943), this.scanTypeForm);
                EventReporter.getInstance().report(StringTable.Lookup.get(11944), data);
                // The reset runs only after report returns, so an exception leaves the recorded
                // outcome in place.
                reset();
            }
        } catch (NullPointerException unused) {
            ScanLog.error(tag, StringTable.Lookup.get(11946));
        } catch (Exception unused2) {
            ScanLog.error(tag, StringTable.Lookup.get(11945));
        }
    }

    public ScanReport(Bundle bundle, String str) {
        super(bundle, DynamicModuleInitializer.getContext().getApplicationContext());
        this.infoMap.put(StringTable.Lookup.get(11936), new TimeZoneDateFormat(this, StringTable.Lookup.get(11935)).format(Long.valueOf(System.currentTimeMillis())));
        this.infoMap.put(StringTable.Lookup.get(11937), UUID.randomUUID().toString());
        this.infoMap.put(StringTable.Lookup.get(11938), str);
    }

    private void reset() {
        this.errorCode = -1001;
        this.scanType = defaultBarcodeTypeName;
        this.scanTypeForm = defaultScanFormName;
    }

    public void updateScanResults(HmsScan[] scans) {
        if (scans != null) {
            // The result count becomes the code (two results give 2), and the type fields end up
            // describing only the last element of the array.
            this.errorCode = scans.length;
            for (HmsScan hmsScan : scans) {
                this.scanType = getBarcodeTypeName(hmsScan.scanType);
                this.scanTypeForm = getScanFormName(hmsScan.scanTypeForm);
            }
        }
    }

    public void setErrorCode(int i) {
        this.errorCode = i;
    }

    public void getSdkName() {
        this.timestamp = System.currentTimeMillis();
    }
}

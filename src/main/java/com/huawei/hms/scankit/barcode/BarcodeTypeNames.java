/*
 * Lookup table from scan-type constants to display names, filled once in the constructor.
 * get(type) returns the name, or null for a type with no entry. Besides the thirteen named
 * formats, the unknown-format constant maps to a name kept in DeviceInfoCollector.
 */
package com.huawei.hms.scankit.barcode;

import android.util.SparseArray;

import com.huawei.hms.ml.scan.HmsScanBase;

final class BarcodeTypeNames extends SparseArray<String> {

    BarcodeTypeNames() {
        put(HmsScanBase.AZTEC_SCAN_TYPE,
                iaq.L.a(3752));
        put(HmsScanBase.CODABAR_SCAN_TYPE,
                iaq.L.a(3753));
        put(HmsScanBase.CODE39_SCAN_TYPE,
                iaq.L.a(3754));
        put(HmsScanBase.CODE93_SCAN_TYPE,
                iaq.L.a(3755));
        put(HmsScanBase.CODE128_SCAN_TYPE,
                iaq.L.a(3756));
        put(HmsScanBase.DATAMATRIX_SCAN_TYPE,
                iaq.L.a(3757));
        put(HmsScanBase.EAN8_SCAN_TYPE,
                iaq.L.a(3758));
        put(HmsScanBase.EAN13_SCAN_TYPE,
                iaq.L.a(3759));
        put(HmsScanBase.ITF14_SCAN_TYPE,
                iaq.L.a(3760));
        put(HmsScanBase.PDF417_SCAN_TYPE,
                iaq.L.a(3761));
        put(HmsScanBase.QRCODE_SCAN_TYPE,
                iaq.L.a(3762));
        put(HmsScanBase.UPCCODE_A_SCAN_TYPE,
                iaq.L.a(3763));
        put(HmsScanBase.UPCCODE_E_SCAN_TYPE,
                iaq.L.a(3764));
        // The unknown format takes its name from DeviceInfoCollector, so both classes report the
        // same label for it.
        put(com.huawei.hms.ml.scan.HmsScanBase.FORMAT_UNKNOWN,
                DeviceInfoCollector.FORMAT_UNKNOWN_NAME);
    }
}

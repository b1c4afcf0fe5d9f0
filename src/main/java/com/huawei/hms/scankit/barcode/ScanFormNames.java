/*
 * Lookup table from HmsScan content-form constants to display names, filled once in the
 * constructor; get returns null for any form without an entry.
 */
package com.huawei.hms.scankit.barcode;

import android.util.SparseArray;

import com.huawei.hms.ml.scan.HmsScan;

final class ScanFormNames extends SparseArray<String> {

    ScanFormNames() {
        put(HmsScan.ARTICLE_NUMBER_FORM, iaq.L.a(10306));
        put(HmsScan.EMAIL_CONTENT_FORM, iaq.L.a(10307));
        put(HmsScan.TEL_PHONE_NUMBER_FORM, iaq.L.a(10308));
        put(HmsScan.PURE_TEXT_FORM, iaq.L.a(10309));
        put(HmsScan.SMS_FORM, iaq.L.a(10310));
        put(HmsScan.URL_FORM, iaq.L.a(10311));
        put(HmsScan.WIFI_CONNECT_INFO_FORM,
                iaq.L.a(10312));
        put(HmsScan.EVENT_INFO_FORM, iaq.L.a(10313));
        put(HmsScan.CONTACT_DETAIL_FORM, iaq.L.a(10314));
        put(HmsScan.DRIVER_INFO_FORM, iaq.L.a(10315));
        put(HmsScan.LOCATION_COORDINATE_FORM,
                iaq.L.a(10316));
        put(HmsScan.ISBN_NUMBER_FORM, iaq.L.a(10317));
        // Key -1 takes the unknown-form name from DeviceInfoCollector, so both classes use the
        // same label for it.
        put(-1, DeviceInfoCollector.FORM_UNKNOWN_NAME);
    }
}

/*
 * Each instance is a fresh, mutable ArrayList copy of the fourteen ids, so changes to one list
 * never reach another.
 */
package com.huawei.hms.scankit.barcode;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The AAMVA element ids that DriverLicenseDecoder reads, in the order of the DriverInfo fields:
 * vehicle class (in place of the document type), given, middle and family name, licence number,
 * birth date, sex, street, city, state, postal code, country, issue and expiry date.
 */
final class DriverPrefixList extends ArrayList<String> {
    DriverPrefixList() {
        super(Arrays.asList("DCA", "DAC", "DAD", "DCS", "DAQ", "DBB", "DBC", "DAG", "DAI", "DAJ", "DAK", "DCG",
                "DBD", "DBA"));
    }
}

/*
 * Analytics record that puts one fixed looked-up key and value into its base data when created.
 */
package com.huawei.hms.framework.network.grs.core.params;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

import StringDecoder.StringLookup;

/**
 * hianalytics report data
 *
 */
public class ReportData extends HianalyticsBaseData {

    public ReportData() {
        put(StringLookup.decode(14725), StringLookup.decode(14726));
    }
}

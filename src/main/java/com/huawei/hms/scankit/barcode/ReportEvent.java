/*
 * Twenty public String fields hold one event, reachable directly, through the positional getValueN
 * getters, or through named setters that each write one fixed field and return this for chaining.
 * getStartTime and getEventName read the same fields their setters write, so a value stored by
 * setStartTime is also returned by getValue4. Every field starts null, and isFailed looks only at
 * value20.
 */
package com.huawei.hms.scankit.barcode;

/**
 * One scan report event: twenty text values, written out in order by DeviceInfo.toInfoMap.
 */
public class ReportEvent {
    /**
     * Field n is written by the nth named setter below: for example setModel writes value11 and
     * setNetworkType writes value19, so renumbering a field moves where its value lands.
     */
    public String value1;
    public String value2;
    public String value3;
    public String value4;
    public String value5;
    public String value6;
    public String value7;
    public String value8;
    public String value9;
    public String value10;
    public String value11;
    public String value12;
    public String value13;
    public String value14;
    public String value15;
    public String value16;
    public String value17;
    public String value18;
    public String value19;
    public String value20;

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public String getValue3() {
        return value3;
    }

    public String getValue4() {
        return value4;
    }

    public String getValue5() {
        return value5;
    }

    public String getValue6() {
        return value6;
    }

    public String getValue7() {
        return value7;
    }

    public String getValue8() {
        return value8;
    }

    public String getValue9() {
        return value9;
    }

    public String getValue10() {
        return value10;
    }

    public String getValue11() {
        return value11;
    }

    public String getValue12() {
        return value12;
    }

    public String getValue13() {
        return value13;
    }

    public String getValue14() {
        return value14;
    }

    public String getValue15() {
        return value15;
    }

    public String getValue16() {
        return value16;
    }

    public String getValue17() {
        return value17;
    }

    public String getValue18() {
        return value18;
    }

    public String getValue19() {
        return value19;
    }

    public String getValue20() {
        return value20;
    }

    // Named fields, in the order toInfoMap writes them; value20 is the error code of a failed event.

    public ReportEvent setInstanceId(String value) {
        // Each setter overwrites any earlier value and returns this, so
        // setInstanceId(a).setEventType(b) fills value1 and value3 on one object.
        value1 = value;
        return this;
    }

    public ReportEvent setTransactionId(String value) {
        value2 = value;
        return this;
    }

    public ReportEvent setEventType(String value) {
        value3 = value;
        return this;
    }

    public ReportEvent setStartTime(String value) {
        value4 = value;
        return this;
    }

    public ReportEvent setTakeTime(String value) {
        value5 = value;
        return this;
    }

    public ReportEvent setAppPackage(String value) {
        value6 = value;
        return this;
    }

    public ReportEvent setAppName(String value) {
        value7 = value;
        return this;
    }

    public ReportEvent setAppVersion(String value) {
        value8 = value;
        return this;
    }

    public ReportEvent setSdkVersion(String value) {
        value9 = value;
        return this;
    }

    public ReportEvent setNetworkOperator(String value) {
        value10 = value;
        return this;
    }

    public ReportEvent setModel(String value) {
        value11 = value;
        return this;
    }

    public ReportEvent setSystemProperty(String value) {
        value12 = value;
        return this;
    }

    public ReportEvent setOsVersion(String value) {
        value13 = value;
        return this;
    }

    public ReportEvent setPlatformName(String value) {
        value14 = value;
        return this;
    }

    public ReportEvent setChannelName(String value) {
        value15 = value;
        return this;
    }

    public ReportEvent setCountry(String value) {
        value16 = value;
        return this;
    }

    public ReportEvent setServiceName(String value) {
        value17 = value;
        return this;
    }

    public ReportEvent setReportId(String value) {
        value18 = value;
        return this;
    }

    public ReportEvent setNetworkType(String value) {
        value19 = value;
        return this;
    }

    /**
     * Returns value4 as stored by setStartTime, with no parsing.
     */
    public String getStartTime() {
        return value4;
    }

    /** Events are counted and throttled per event type. */
    public String getEventName() {
        // Reads value3, the field setEventType writes.
        return value3;
    }

    /**
     * Stores the argument even when it is null.
     */
    public ReportEvent setErrorCode(String value) {
        value20 = value;
        return this;
    }

    /**
     * Only a null value20 counts as success, so a later setErrorCode(null) turns a failed event
     * back into a successful one.
     */
    public boolean isFailed() {
        return value20 != null;
    }
}

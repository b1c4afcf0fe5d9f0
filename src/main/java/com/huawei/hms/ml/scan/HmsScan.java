/*
 * An immutable scan result plus plain value classes for the structured content a code can carry.
 * scanType holds one of the HmsScanBase symbology bits, and scanTypeForm holds one of the *_FORM
 * constants below. The matching value object is wrapped in details as an untyped Object, so a
 * reader casts it after checking scanTypeForm. The constructor stores every reference as given, so
 * the arrays stay shared with whoever built them. The nested classes only hold fields and do no
 * validation.
 */
package com.huawei.hms.ml.scan;

import android.graphics.Point;

import com.huawei.hms.scankit.ScanDetailWrapper;

/**
 * A typed scan result: the decoded text, its symbology, the text to show, the form the text was
 * parsed into, and the form's details.
 */
public class HmsScan extends HmsScanBase {
    /**
     * Form codes for scanTypeForm. -1 marks content that fits none of the listed forms, and 1 to
     * 12 are plain numbers with no bit meaning, unlike the symbology codes.
     */
    public static final int OTHER_FORM = -1;
    public static final int CONTACT_DETAIL_FORM = 1;
    public static final int EMAIL_CONTENT_FORM = 2;
    public static final int ISBN_NUMBER_FORM = 3;
    public static final int TEL_PHONE_NUMBER_FORM = 4;
    public static final int ARTICLE_NUMBER_FORM = 5;
    public static final int SMS_FORM = 6;
    public static final int PURE_TEXT_FORM = 7;
    public static final int URL_FORM = 8;
    public static final int WIFI_CONNECT_INFO_FORM = 9;
    public static final int LOCATION_COORDINATE_FORM = 10;
    public static final int EVENT_INFO_FORM = 11;
    public static final int DRIVER_INFO_FORM = 12;

    /**
     * The decoded text as read, kept apart from showResult, the text meant for display.
     */
    public final String originalValue;
    public final int scanType;
    public final String showResult;
    public final int scanTypeForm;
    /**
     * Raw bytes of the value, stored by reference and not copied.
     */
    public final byte[] originValueByte;
    /**
     * Corners of the symbol in the image, held by reference like the other arrays.
     */
    public final Point[] cornerPoints;
    /**
     * Stored as an Object, so a reader must check its type before casting.
     */
    public final Object extra;
    /**
     * Wraps the form-specific value object; detail is cast according to scanTypeForm.
     */
    public final ScanDetailWrapper details;

    public HmsScan(String originalValue, int scanType, String showResult, int scanTypeForm,
                   byte[] originValueByte, Point[] cornerPoints, Object extra, ScanDetailWrapper details) {
        this.originalValue = originalValue;
        this.scanType = scanType;
        this.showResult = showResult;
        this.scanTypeForm = scanTypeForm;
        this.originValueByte = originValueByte;
        this.cornerPoints = cornerPoints;
        this.extra = extra;
        this.details = details;
    }

    /**
     * Parts of a person's name; every field is public and mutable, and nothing here rejects null.
     */
    public static class PeopleName {
        public String fullName;
        public String familyName;
        public String middleName;
        public String givenName;
        public String namePrefix;
        public String nameSuffix;
        public String spelledName;

        public PeopleName(String fullName, String familyName, String middleName, String givenName,
                          String namePrefix, String nameSuffix, String spelledName) {
            this.fullName = fullName;
            this.familyName = familyName;
            this.middleName = middleName;
            this.givenName = givenName;
            this.namePrefix = namePrefix;
            this.nameSuffix = nameSuffix;
            this.spelledName = spelledName;
        }
    }

    public static class TelPhoneNumber {
        /**
         * useType codes; -1 is the catch-all for numbers of no listed kind.
         */
        public static final int OTHER_USE_TYPE = -1;
        public static final int FAX_USE_TYPE = 0;
        public static final int RESIDENTIAL_USE_TYPE = 1;
        public static final int OFFICE_USE_TYPE = 2;
        public static final int CELLPHONE_NUMBER_USE_TYPE = 3;

        public int useType;
        public String telPhoneNumber;

        public TelPhoneNumber(int useType, String telPhoneNumber) {
            this.useType = useType;
            this.telPhoneNumber = telPhoneNumber;
        }
    }

    public static class EmailContent {
        /**
         * addressType codes for an e-mail. Office is 0 here but 2 in TelPhoneNumber, so the codes
         * are not shared between classes.
         */
        public static final int OTHER_USE_TYPE = -1;
        public static final int OFFICE_USE_TYPE = 0;
        public static final int RESIDENTIAL_USE_TYPE = 1;

        public String addressInfo;
        public String subjectInfo;
        public String bodyInfo;
        public int addressType;

        public EmailContent(String addressInfo, String subjectInfo, String bodyInfo, int addressType) {
            this.addressInfo = addressInfo;
            this.subjectInfo = subjectInfo;
            this.bodyInfo = bodyInfo;
            this.addressType = addressType;
        }
    }

    public static class AddressInfo {
        /**
         * addressType codes numbered like EmailContent's, with OFFICE_TYPE in place of
         * OFFICE_USE_TYPE.
         */
        public static final int OTHER_USE_TYPE = -1;
        public static final int OFFICE_TYPE = 0;
        public static final int RESIDENTIAL_USE_TYPE = 1;

        /**
         * Free-form address lines, kept as given and in the caller's order.
         */
        public String[] addressDetails;
        public int addressType;

        public AddressInfo(String[] addressDetails, int addressType) {
            this.addressDetails = addressDetails;
            this.addressType = addressType;
        }
    }

    /**
     * Contact form; each array holds one entry per phone number, e-mail, address or link, and is
     * stored without copying.
     */
    public static class ContactDetail {
        public final PeopleName peopleName;
        public final String title;
        public final String company;
        public final TelPhoneNumber[] telPhoneNumbers;
        public final EmailContent[] emailContents;
        public final AddressInfo[] addressesInfos;
        public final String[] contactLinks;
        public final String note;

        public ContactDetail(PeopleName peopleName, String title, String company, TelPhoneNumber[] telPhoneNumbers,
                             EmailContent[] emailContents, AddressInfo[] addressesInfos, String[] contactLinks,
                             String note) {
            this.peopleName = peopleName;
            this.title = title;
            this.company = company;
            this.telPhoneNumbers = telPhoneNumbers;
            this.emailContents = emailContents;
            this.addressesInfos = addressesInfos;
            this.contactLinks = contactLinks;
            this.note = note;
        }
    }

    /**
     * The fields of a driving licence, in the order of the licence's element prefixes.
     */
    public static class DriverInfo {
        /**
         * Indexes follow the constructor: 0 documentType, 1 givenName, 2 middleName, 3 familyName,
         * 4 certificateNumber, 5 dateOfBirth, 6 sex, 7 to 11 street through countryOfIssue, 12
         * dateOfIssue, 13 dateOfExpire, 14 to 16 the three URIs, and 17 extra. Readers depend on
         * these positions.
         */
        public final String[] fields;

        public DriverInfo(String documentType, String givenName, String middleName, String familyName,
                          String certificateNumber, String dateOfBirth, String sex, String street,
                          String city, String province, String postalCode, String countryOfIssue,
                          String dateOfIssue, String dateOfExpire, String avatarUri, String frontUri,
                          String backUri, String extra) {
            this.fields = new String[] {documentType, givenName, middleName, familyName, certificateNumber,
                dateOfBirth, sex, street, city, province, postalCode, countryOfIssue, dateOfIssue,
                dateOfExpire, avatarUri, frontUri, backUri, extra};
        }
    }

    /**
     * A date-time split into int fields, with originalValue keeping the text it came from and
     * isUTCTime telling whether the time is UTC.
     */
    public static class EventTime {
        public int year;
        public int month;
        public int day;
        public int hours;
        public int minutes;
        public int seconds;
        public boolean isUTCTime;
        public String originalValue;

        public EventTime(int year, int month, int day, int hours, int minutes, int seconds, boolean isUTCTime,
                         String originalValue) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
            this.isUTCTime = isUTCTime;
            this.originalValue = originalValue;
        }
    }

    /**
     * Event form; beginTime and closeTime are separate EventTime objects, and either may be null
     * because nothing here checks them.
     */
    public static class EventInfo {
        public final String abstractInfo;
        public final EventTime beginTime;
        public final EventTime closeTime;
        public final String theme;
        public final String placeInfo;
        public final String condition;
        public final String sponsor;

        public EventInfo(String abstractInfo, EventTime beginTime, EventTime closeTime, String theme,
                         String placeInfo, String condition, String sponsor) {
            this.abstractInfo = abstractInfo;
            this.beginTime = beginTime;
            this.closeTime = closeTime;
            this.theme = theme;
            this.placeInfo = placeInfo;
            this.condition = condition;
            this.sponsor = sponsor;
        }
    }

    public static class LocationCoordinate {
        /**
         * Coordinates as doubles, latitude first as the constructor takes them; no range is
         * enforced.
         */
        public final double latitude;
        public final double longitude;

        public LocationCoordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * Pairs a theme string with the link value; both are stored unchecked.
     */
    public static class LinkUrl {
        public final String theme;
        public final String linkValue;

        public LinkUrl(String theme, String linkValue) {
            this.theme = theme;
            this.linkValue = linkValue;
        }
    }

    /**
     * SMS form: the message text and the destination number, stored unchecked.
     */
    public static class SmsContent {
        public final String msgContent;
        public final String destPhoneNumber;

        public SmsContent(String msgContent, String destPhoneNumber) {
            this.msgContent = msgContent;
            this.destPhoneNumber = destPhoneNumber;
        }
    }

    public static class WiFiConnectionInfo {
        /**
         * cipherMode codes: 0 for no password and 1 to 3 for the listed schemes.
         */
        public static final int NO_PASSWORD_MODE_TYPE = 0;
        public static final int WEP_MODE_TYPE = 1;
        public static final int WPA_MODE_TYPE = 2;
        public static final int SAE_MODE_TYPE = 3;

        public final String ssidNumber;
        public final String password;
        public final int cipherMode;

        public WiFiConnectionInfo(String ssidNumber, String password, int cipherMode) {
            this.ssidNumber = ssidNumber;
            this.password = password;
            this.cipherMode = cipherMode;
        }
    }
}

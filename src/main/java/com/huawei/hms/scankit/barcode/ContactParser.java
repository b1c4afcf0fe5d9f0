/*
 * Turns the decoded text of a scanned code into a contact result through two separate entry
 * points. parse matches the whole text against one case-insensitive pattern, splits its captured
 * body into prefixed fields, and picks single values with findField. parseResult handles a
 * line-based format. There, findFields collects every value for a property prefix with its
 * parameters, unfolding continued lines and decoding quoted-printable text. findValue,
 * extractTypes and extractValues then reduce those lists into the name, phone, email, address and
 * link data. Both paths build an HmsScan with CONTACT_DETAIL_FORM from the frame's text, format,
 * raw bytes and points, and the class keeps no state between calls beyond its static compiled
 * patterns.
 */
package com.huawei.hms.scankit.barcode;

import android.text.TextUtils;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ScanDetailWrapper;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.huawei.hms.ml.scan.HmsScan.AddressInfo;
import com.huawei.hms.ml.scan.HmsScan.ContactDetail;
import com.huawei.hms.ml.scan.HmsScan.EmailContent;
import com.huawei.hms.ml.scan.HmsScan.PeopleName;
import com.huawei.hms.ml.scan.HmsScan.TelPhoneNumber;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;

public final class ContactParser extends ResultParser {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, so the pattern's literal keys match in any letter case;
     * parse reads the field list from capture group 1.
     */
    private static final Pattern CONTACT_PATTERN = Pattern.compile(iaq.L.a(8046), 2);

    /**
     * The seven constructor arguments are fixed constants, and only the given, family and full
     * names are then overwritten, so every other name part keeps its constant.
     */
    private static HmsScan.PeopleName createPeopleName(String givenName, String familyName, String fullName) {
        HmsScan.PeopleName peopleName = new HmsScan.PeopleName(iaq.L.a(8049), iaq.L.a(8050), iaq.L.a(8051), iaq.L.a(8052), iaq.L.a(8053), iaq.L.a(8047), iaq.L.a(8048));
        peopleName.givenName = givenName;
        peopleName.familyName = familyName;
        peopleName.fullName = fullName;
        return peopleName;
    }

    @Override
    public HmsScan parse(ScanFrame scanFrame) {
        String text = ResultParser.getMassagedText(scanFrame);
        // Null or empty massaged text returns null before any matcher is built, the same result as
        // a non-matching text.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = CONTACT_PATTERN.matcher(text);
        // matches() requires the whole text to fit the pattern, not just a leading part, otherwise
        // parse returns null.
        if (!matcher.matches()) {
            return null;
        }
        // Each piece after the split is one prefixed field, and findField scans the pieces in
        // order, so when a prefix repeats only its first occurrence is used.
        String[] fields = matcher.group(1).split(iaq.L.a(8056));
        String givenName = findField(fields, iaq.L.a(8057));
        String familyName = findField(fields, iaq.L.a(8058));
        // The two parts are joined with a constant separator and trim strips any whitespace left
        // at either end of the joined string.
        String fullName = (givenName + iaq.L.a(8059) + familyName).trim();
        String title = findField(fields, iaq.L.a(8060));
        String company = findField(fields, iaq.L.a(8061));
        String address = findField(fields, iaq.L.a(8062));
        // parse always supplies an empty link array and null as the last ContactDetail argument,
        // and the phone values are passed in office, fax, cellphone order as createTelPhoneNumbers
        // expects.
        return new HmsScan(scanFrame.getText(), ResultParser.getScanType(scanFrame.getFormat()), fullName, HmsScan.CONTACT_DETAIL_FORM, scanFrame.getRawBytes(), ResultParser.convertPoints(scanFrame.getResultPoints()), null, new ScanDetailWrapper(new HmsScan.ContactDetail(createPeopleName(givenName, familyName, fullName), title, company, createTelPhoneNumbers(findField(fields, iaq.L.a(8063)), findField(fields, iaq.L.a(8065)), findField(fields, iaq.L.a(8064))), createEmailContents(findField(fields, iaq.L.a(8066))), createAddressInfos(address), new String[0], null)));
    }

    // Returns the value of the first field starting with the given prefix
    private static String findField(String[] fields, String prefix) {
        // startsWith compares case-sensitively; the text after the prefix goes through cleanValue,
        // and a prefix that no field has yields the constant returned at the end.
        for (String field : fields) {
            if (field.startsWith(prefix)) {
                return ResultParser.cleanValue(field.substring(prefix.length()));
            }
        }
        return iaq.L.a(8054);
    }

    /**
     * Collects up to three numbers in the fixed order office, fax, cellphone, skipping any that is
     * null or empty. For example office "123", fax "" and cellphone "456" give two entries, OFFICE
     * then CELLPHONE. toArray with the zero-length array returns a new array sized to the list, so
     * all-empty input gives a zero-length array.
     */
    private static HmsScan.TelPhoneNumber[] createTelPhoneNumbers(String officeNumber, String faxNumber, String cellphoneNumber) {
        HmsScan.TelPhoneNumber[] telPhoneNumbers = new HmsScan.TelPhoneNumber[0];
        ArrayList arrayList = new ArrayList(3);
        if (officeNumber != null && !officeNumber.isEmpty()) {
            arrayList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OFFICE_USE_TYPE, officeNumber));
        }
        if (faxNumber != null && !faxNumber.isEmpty()) {
            arrayList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.FAX_USE_TYPE, faxNumber));
        }
        if (cellphoneNumber != null && !cellphoneNumber.isEmpty()) {
            arrayList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.CELLPHONE_NUMBER_USE_TYPE, cellphoneNumber));
        }
        return (HmsScan.TelPhoneNumber[]) arrayList.toArray(telPhoneNumbers);
    }

    private static HmsScan.AddressInfo[] createAddressInfos(String address) {
        // A null or empty address gives no entries; otherwise the whole string becomes one address
        // line tagged OTHER_USE_TYPE.
        if (address == null || address.isEmpty()) {
            return new HmsScan.AddressInfo[0];
        }
        return new HmsScan.AddressInfo[]{new HmsScan.AddressInfo(new String[]{address}, HmsScan.AddressInfo.OTHER_USE_TYPE)};
    }

    private static HmsScan.EmailContent[] createEmailContents(String email) {
        // A null or empty email gives no entries; otherwise one entry tagged OTHER_USE_TYPE whose
        // second and third arguments are the same constant.
        if (email == null || email.isEmpty()) {
            return new HmsScan.EmailContent[0];
        }
        return new HmsScan.EmailContent[]{new HmsScan.EmailContent(email, iaq.L.a(8055), iaq.L.a(8055), HmsScan.EmailContent.OTHER_USE_TYPE)};
    }

    /**
     * Compiled once and shared by findFields: PARAM_SEPARATOR splits the parameter group,
     * KEY_VALUE_SEPARATOR splits one parameter into key and value, LINE_BREAK is replaced when
     * collapseLineBreaks is set, and VALUE_ESCAPE is replaced only in values that are not
     * quoted-printable.
     */
    private static final Pattern VALUE_ESCAPE = Pattern.compile(StringDecoder.INSTANCE.decode(18365));
    private static final Pattern KEY_VALUE_SEPARATOR = Pattern.compile(StringDecoder.INSTANCE.decode(18366));
    private static final Pattern PARAM_SEPARATOR = Pattern.compile(StringDecoder.INSTANCE.decode(18367));
    private static final Pattern LINE_BREAK = Pattern.compile(StringDecoder.INSTANCE.decode(18368));

    /**
     * Returns one list per value found for prefix, in text order: element 0 is the decoded value
     * and later elements are the raw parameter strings in key=value or bare form. Returns null,
     * not an empty list, when nothing is found. A value is recorded only when a '\n' ends it; one
     * running to the end of text is dropped, because indexOf then becomes length and the loop
     * stops.
     */
    static List<List<String>> findFields(CharSequence prefix, String text, boolean trim, boolean collapseLineBreaks) {
        List list = null;
        int indexOf = 0;
        int length = text.length();
        while (indexOf < length) {
            // The pattern is rebuilt from prefix on every pass; group 0 must end where the value
            // starts, and group 1, when present, holds the parameters.
            Matcher matcher = Pattern.compile(StringDecoder.INSTANCE.decode(18377) + prefix + StringDecoder.INSTANCE.decode(18378)).matcher(text);
            // After the first pass indexOf sits just past the '\r' or '\n' that ended the previous
            // value, so stepping back one lets the search begin on that line-break character.
            if (indexOf > 0) {
                indexOf--;
            }
            if (!matcher.find(indexOf)) {
                break;
            }
            boolean quotedPrintable;
            int end = matcher.end(0);
            String group = matcher.group(1);
            List<String> params = null;
            String charset = null;
            if (group != null) {
                quotedPrintable = false;
                // Every parameter is kept in params in order whatever its key, and only two keys
                // change decoding: one with a matching value turns on quotedPrintable, another
                // supplies the charset for decodeQuotedPrintable. Keys compare ignoring case, and
                // split limit 2 keeps any further separators inside the value.
                for (String param : PARAM_SEPARATOR.split(group)) {
                    if (params == null) {
                        params = new ArrayList(1);
                    }
                    params.add(param);
                    String[] split = KEY_VALUE_SEPARATOR.split(param, 2);
                    if (split.length > 1) {
                        String key = split[0];
                        String value = split[1];
                        if (StringDecoder.INSTANCE.decode(18379).equalsIgnoreCase(key) && StringDecoder.INSTANCE.decode(18380).equalsIgnoreCase(value)) {
                            quotedPrintable = true;
                        } else if (StringDecoder.INSTANCE.decode(18381).equalsIgnoreCase(key)) {
                            charset = value;
                        } else {
                            StringDecoder.INSTANCE.decode(18382).equalsIgnoreCase(key);
                        }
                    }
                }
            } else {
                quotedPrintable = false;
            }
            // The search for the value's end starts at end, the first character after the matched
            // prefix and parameters.
            indexOf = end;
            // A line break followed by a space or tab, or a soft break in quoted-printable text, continues the value
            while (true) {
                indexOf = text.indexOf(10, indexOf);
                if (indexOf < 0) {
                    break;
                } else if (indexOf >= text.length() - 1 || !(text.charAt(indexOf + 1) == ' ' || text.charAt(indexOf + 1) == '\t')) {
                    // The check at indexOf - 2 covers a '=' followed by '\r' before the '\n', so
                    // both LF and CRLF soft breaks are passed over.
                    if (quotedPrintable && ((indexOf >= 1 && text.charAt(indexOf - 1) == '=') || (indexOf >= 2 && text.charAt(indexOf - 2) == '='))) {
                        indexOf++;
                    } else {
                        break;
                    }
                } else {
                    // Skips the '\n' and the space or tab after it; these folded characters stay
                    // inside the value substring.
                    indexOf += 2;
                }
            }
            // With no terminating '\n' the pending value is dropped and the outer loop ends; a
            // '\n' right at end means an empty value, which is skipped as well.
            if (indexOf < 0) {
                indexOf = length;
            } else if (indexOf > end) {
                if (list == null) {
                    list = new ArrayList(1);
                }
                // A '\r' just before the '\n' is excluded, so CRLF and LF line ends give the same
                // value.
                if (indexOf >= 1 && text.charAt(indexOf - 1) == '\r') {
                    indexOf--;
                }
                String substring = text.substring(end, indexOf);
                if (trim) {
                    substring = substring.trim();
                }
                String fieldValue;
                // Quoted-printable values are decoded first and collapsed afterwards, without the
                // VALUE_ESCAPE step; plain values are collapsed first and then unescaped.
                if (quotedPrintable) {
                    fieldValue = ContactParser.decodeQuotedPrintable(substring, charset);
                    if (collapseLineBreaks) {
                        fieldValue = LINE_BREAK.matcher(fieldValue).replaceAll(StringDecoder.INSTANCE.decode(18383)).trim();
                    }
                } else {
                    if (collapseLineBreaks) {
                        substring = LINE_BREAK.matcher(substring).replaceAll(StringDecoder.INSTANCE.decode(18383)).trim();
                    }
                    fieldValue = VALUE_ESCAPE.matcher(substring).replaceAll(StringDecoder.INSTANCE.decode(18384));
                }
                // A value without parameters still gets its own one-element list, so callers can
                // always read element 0; with parameters the value is inserted in front of them.
                if (params == null) {
                    List single = new ArrayList(1);
                    single.add(fieldValue);
                    list.add(single);
                } else {
                    params.add(0, fieldValue);
                    list.add(params);
                }
            }
            // Moves past the line break so the next search starts after this value.
            indexOf++;
        }
        return list;
    }

    /**
     * types and values must be index-aligned, as extractTypes and extractValues produce them, and
     * a length mismatch returns an empty array. Each number starts as OTHER_USE_TYPE, and a null
     * or unrecognized type leaves it there; recognized types are matched with case-sensitive
     * equals.
     */
    private static TelPhoneNumber[] toPhoneNumbers(String[] types, String[] values) {
        int i = 0;
        if (types.length != values.length) {
            return new TelPhoneNumber[0];
        }
        TelPhoneNumber[] telPhoneNumberArr = new TelPhoneNumber[types.length];
        while (i < types.length) {
            TelPhoneNumber telPhoneNumber = new TelPhoneNumber(TelPhoneNumber.OTHER_USE_TYPE, values[i]);
            if (types[i] != null) {
                if (types[i].equals(StringDecoder.INSTANCE.decode(18392))) {
                    telPhoneNumber.useType = TelPhoneNumber.OFFICE_USE_TYPE;
                } else if (types[i].equals(StringDecoder.INSTANCE.decode(18393))) {
                    telPhoneNumber.useType = TelPhoneNumber.RESIDENTIAL_USE_TYPE;
                } else if (types[i].equals(StringDecoder.INSTANCE.decode(18394))) {
                    telPhoneNumber.useType = TelPhoneNumber.CELLPHONE_NUMBER_USE_TYPE;
                } else if (types[i].equals(StringDecoder.INSTANCE.decode(18395))) {
                    telPhoneNumber.useType = TelPhoneNumber.FAX_USE_TYPE;
                } else {
                    telPhoneNumber.useType = TelPhoneNumber.OTHER_USE_TYPE;
                }
            }
            telPhoneNumberArr[i] = telPhoneNumber;
            i++;
        }
        return telPhoneNumberArr;
    }

    public HmsScan parseResult(ScanFrame scanFrame) {
        String text = ResultParser.getMassagedText(scanFrame);
        // Text without the required leading marker yields null.
        if (!text.startsWith(StringDecoder.INSTANCE.decode(18396))) {
            return null;
        }
        // The suffix is appended before any lookup, so every findFields call below sees the same
        // extended text.
        text = text + StringDecoder.INSTANCE.decode(18397);
        // A non-empty name value is required for a result; trimming is on and line breaks are
        // kept.
        String name = ContactParser.findValue(StringDecoder.INSTANCE.decode(18398), text, true, false);
        if (name == null || name.isEmpty()) {
            return null;
        }
        // String.split drops trailing empty strings, so a name made only of separators yields a
        // zero-length array and is rejected.
        if (name.split(StringDecoder.INSTANCE.decode(18399)).length == 0) {
            return null;
        }
        // An explicit full-name value wins; otherwise formatName rebuilds one from the name parts.
        String fullName = ContactParser.findValue(StringDecoder.INSTANCE.decode(18400), text, true, false);
        if (fullName == null || fullName.isEmpty()) {
            fullName = ContactParser.formatName(name);
        }
        List phones = ContactParser.findFields(StringDecoder.INSTANCE.decode(18401), text, true, false);
        List emails = ContactParser.findFields(StringDecoder.INSTANCE.decode(18402), text, true, false);
        // Only the address fields and the company value collapse line breaks; the other lookups
        // keep them.
        List addresses = ContactParser.findFields(StringDecoder.INSTANCE.decode(18403), text, true, true);
        String company = ContactParser.findValue(StringDecoder.INSTANCE.decode(18404), text, true, true);
        String title = ContactParser.findValue(StringDecoder.INSTANCE.decode(18405), text, true, false);
        List links = ContactParser.findFields(StringDecoder.INSTANCE.decode(18406), text, true, false);
        // Types and values come from the same field lists with the same empty-value filter, so
        // they stay index-aligned; links contribute only their values.
        ContactDetail contactDetail = new ContactDetail(ContactParser.toPeopleName(name, fullName), title, company, ContactParser.toPhoneNumbers(ContactParser.extractTypes((Collection) phones), ContactParser.extractValues(phones)), ContactParser.toEmails(ContactParser.extractTypes((Collection) emails), ContactParser.extractValues(emails)), ContactParser.toAddresses(ContactParser.extractTypes((Collection) addresses), ContactParser.extractValues(addresses)), ContactParser.extractValues(links), null);
        return new HmsScan(scanFrame.getText(), ResultParser.getScanType(scanFrame.getFormat()), fullName, HmsScan.CONTACT_DETAIL_FORM, scanFrame.getRawBytes(), ResultParser.convertPoints(scanFrame.getResultPoints()), null, new ScanDetailWrapper(contactDetail));
    }

    // Returns the last non-empty value found for the prefix
    private static String findValue(CharSequence prefix, String text, boolean trim, boolean collapseLineBreaks) {
        List<List<String>> fields = ContactParser.findFields(prefix, text, trim, collapseLineBreaks);
        // The constant default is also returned when every value found is null or empty.
        String value = StringDecoder.INSTANCE.decode(18387);
        if (fields == null || fields.isEmpty()) {
            return value;
        }
        for (List<String> field : fields) {
            if (field.get(0) != null && !field.get(0).isEmpty()) {
                value = field.get(0);
            }
        }
        return value;
    }

    // Rebuilds a display name from the semicolon-separated name parts
    private static String formatName(String str) {
        if (str == null || str.isEmpty()) {
            return null;
        }
        // At most four ';' splits are made, so parts 0 to 3 each end at a ';' and part 4 takes the
        // rest, including any further ';'. Unfilled slots stay null and appendPart skips them.
        String[] strArr = new String[5];
        int i = 0;
        int start = 0;
        while (i < 4) {
            int indexOf = str.indexOf(59, start);
            if (indexOf < 0) {
                break;
            }
            strArr[i] = str.substring(start, indexOf);
            start = indexOf + 1;
            i++;
        }
        strArr[i] = str.substring(start);
        StringBuilder stringBuilder = new StringBuilder(100);
        // Parts are emitted in the order 3, 1, 2, 0, 4; for example "Doe;John;Q;Dr.;Jr." becomes
        // "Dr. John Q Doe Jr.".
        ContactParser.appendPart(strArr, 3, stringBuilder);
        ContactParser.appendPart(strArr, 1, stringBuilder);
        ContactParser.appendPart(strArr, 2, stringBuilder);
        ContactParser.appendPart(strArr, 0, stringBuilder);
        ContactParser.appendPart(strArr, 4, stringBuilder);
        return stringBuilder.toString().trim();
    }

    /**
     * Returns one type per field with a non-empty value, matching extractValues index for index.
     * The type is the first parameter without '=', or the text after '=' in the first parameter
     * whose key equals the constant; other key=value parameters are passed over. A field with
     * neither gets null, which the to* methods treat as OTHER_USE_TYPE. For example, parameters
     * "A=1" then "B" give "B" when A is not that key.
     */
    private static String[] extractTypes(Collection<List<String>> collection) {
        if (collection == null || collection.isEmpty()) {
            return new String[0];
        }
        Collection arrayList = new ArrayList(collection.size());
        for (List list : collection) {
            String str = (String) list.get(0);
            if (str != null && !str.isEmpty()) {
                String type = null;
                for (int i = 1; i < list.size(); i++) {
                    str = (String) list.get(i);
                    int indexOf = str.indexOf(61);
                    if (indexOf < 0) {
                        type = str;
                        break;
                    }
                    if (StringDecoder.INSTANCE.decode(18391).equals(str.substring(0, indexOf))) {
                        type = str.substring(indexOf + 1);
                        break;
                    }
                }
                arrayList.add(type);
            }
        }
        return (String[]) arrayList.toArray(EMPTY_STR_ARRAY);
    }

    /**
     * Applies the same null-or-empty filter as extractTypes, so both arrays keep the same indexes.
     */
    private static String[] extractValues(Collection<List<String>> collection) {
        if (collection == null || collection.isEmpty()) {
            return new String[0];
        }
        Collection arrayList = new ArrayList(collection.size());
        for (List list : collection) {
            String str = (String) list.get(0);
            if (!(str == null || str.isEmpty())) {
                arrayList.add(str);
            }
        }
        return (String[]) arrayList.toArray(EMPTY_STR_ARRAY);
    }

    private static PeopleName toPeopleName(String str, String fullName) {
        // The constructor arguments are constants; the split parts then fill family, given,
        // middle, prefix and suffix in that order, and parts beyond the fifth are ignored.
        PeopleName peopleName = new PeopleName(StringDecoder.INSTANCE.decode(18371), StringDecoder.INSTANCE.decode(18372), StringDecoder.INSTANCE.decode(18373), StringDecoder.INSTANCE.decode(18374), StringDecoder.INSTANCE.decode(18375), StringDecoder.INSTANCE.decode(18369), StringDecoder.INSTANCE.decode(18370));
        if (str != null) {
            String[] split = str.split(StringDecoder.INSTANCE.decode(18376));
            if (split.length > 0) {
                peopleName.familyName = split[0];
            }
            if (split.length > 1) {
                peopleName.givenName = split[1];
            }
            if (split.length > 2) {
                peopleName.middleName = split[2];
            }
            if (split.length > 3) {
                peopleName.namePrefix = split[3];
            }
            if (split.length > 4) {
                peopleName.nameSuffix = split[4];
            }
        }
        // A null fullName keeps the constructor's value.
        if (fullName != null) {
            peopleName.fullName = fullName;
        }
        return peopleName;
    }

    /**
     * Same alignment rule as toPhoneNumbers; each entry starts as OTHER_USE_TYPE and only two
     * exact type strings replace it, so any other type stays OTHER.
     */
    private static EmailContent[] toEmails(String[] types, String[] values) {
        int i = 0;
        if (types.length != values.length) {
            return new EmailContent[0];
        }
        EmailContent[] emailContentArr = new EmailContent[types.length];
        while (i < types.length) {
            String empty = StringDecoder.INSTANCE.decode(18388);
            EmailContent emailContent = new EmailContent(values[i], empty, empty, EmailContent.OTHER_USE_TYPE);
            if (types[i] != null) {
                if (types[i].equals(StringDecoder.INSTANCE.decode(18389))) {
                    emailContent.addressType = EmailContent.OFFICE_USE_TYPE;
                } else if (types[i].equals(StringDecoder.INSTANCE.decode(18390))) {
                    emailContent.addressType = TelPhoneNumber.RESIDENTIAL_USE_TYPE;
                }
            }
            emailContentArr[i] = emailContent;
            i++;
        }
        return emailContentArr;
    }

    /**
     * Same alignment rule; each value becomes a one-line address starting as OTHER_USE_TYPE,
     * changed only by two exact type strings.
     */
    private static AddressInfo[] toAddresses(String[] types, String[] values) {
        int i = 0;
        if (types.length != values.length) {
            return new AddressInfo[0];
        }
        AddressInfo[] addressInfoArr = new AddressInfo[types.length];
        while (i < types.length) {
            AddressInfo addressInfo = new AddressInfo(new String[]{values[i]}, AddressInfo.OTHER_USE_TYPE);
            if (types[i] != null) {
                if (types[i].equals(StringDecoder.INSTANCE.decode(18385))) {
                    addressInfo.addressType = AddressInfo.OFFICE_TYPE;
                } else if (types[i].equals(StringDecoder.INSTANCE.decode(18386))) {
                    addressInfo.addressType = AddressInfo.RESIDENTIAL_USE_TYPE;
                }
            }
            addressInfoArr[i] = addressInfo;
            i++;
        }
        return addressInfoArr;
    }

    /**
     * Turns '=' plus two hex digits into a byte and copies other characters unchanged. Raw '\r'
     * and '\n' are dropped, and a '=' followed by a line break, or within the last two characters,
     * is skipped without output. Pending bytes are flushed as one run before each literal
     * character and at the end, so "=C3=A9" under UTF-8 becomes the single character é.
     */
    private static String decodeQuotedPrintable(CharSequence charSequence, String charset) {
        int length = charSequence.length();
        StringBuilder stringBuilder = new StringBuilder(length);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i = 0;
        while (i < length) {
            char charAt = charSequence.charAt(i);
            int high;
            switch (charAt) {
                case '\n':
                case '\r':
                    break;
                case '=':
                    if (i < length - 2) {
                        char nextChar = charSequence.charAt(i + 1);
                        if (!(nextChar == '\r' || nextChar == '\n')) {
                            char secondChar = charSequence.charAt(i + 2);
                            high = ResultParser.parseHexDigit(nextChar);
                            int low = ResultParser.parseHexDigit(secondChar);
                            // If either digit is not hex no byte is written, but both characters
                            // are still skipped.
                            if (!(high < 0 || low < 0)) {
                                // For example '4' and '1' give (4 << 4) + 1 = 65.
                                byteArrayOutputStream.write((high << 4) + low);
                            }
                            i += 2;
                            break;
                        }
                    }
                    break;
                default:
                    ContactParser.flushBytes(byteArrayOutputStream, charset, stringBuilder);
                    stringBuilder.append(charAt);
                    break;
            }
            i++;
        }
        ContactParser.flushBytes(byteArrayOutputStream, charset, stringBuilder);
        return stringBuilder.toString();
    }

    /**
     * A space is added only between parts, never before the first, and null or empty parts add
     * nothing.
     */
    private static void appendPart(String[] strArr, int i, StringBuilder stringBuilder) {
        String str = strArr[i];
        if (str != null && !str.isEmpty()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(' ');
            }
            stringBuilder.append(strArr[i]);
        }
    }

    /**
     * Decodes buffered bytes with charset, or with UTF-8 when charset is null or its name is
     * unsupported. An empty buffer appends nothing.
     */
    private static void flushBytes(ByteArrayOutputStream byteArrayOutputStream, String charset, StringBuilder stringBuilder) {
        if (byteArrayOutputStream.size() > 0) {
            byte[] bytes = byteArrayOutputStream.toByteArray();
            String decoded;
            if (charset == null) {
                decoded = new String(bytes, StandardCharsets.UTF_8);
            } else {
                try {
                    decoded = new String(bytes, charset);
                } catch (UnsupportedEncodingException e) {
                    decoded = new String(bytes, StandardCharsets.UTF_8);
                }
            }
            // reset empties the buffer so the same bytes are never appended twice on the next
            // flush.
            byteArrayOutputStream.reset();
            stringBuilder.append(decoded);
        }
    }
}

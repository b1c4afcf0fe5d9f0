package com.huawei.hms.scankit.barcode;

import android.text.TextUtils;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ScanDetailWrapper;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Returns null when the frame text is empty or the pattern does not match it in full.
 */
public final class ContactParser extends ResultParser {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE.
     */
    private static final Pattern CONTACT_PATTERN = Pattern.compile(iaq.L.a(8046), 2);

    /**
     * Sets only the three name parts. Every other PeopleName field keeps its constructor value.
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
        String text = ResultParser.getFrameText(scanFrame);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = CONTACT_PATTERN.matcher(text);
        if (!matcher.matches()) {
            return null;
        }
        // When a prefix occurs in several fields, only the first one is used.
        String[] fields = matcher.group(1).split(iaq.L.a(8056));
        String givenName = findField(fields, iaq.L.a(8057));
        String familyName = findField(fields, iaq.L.a(8058));
        // The full name is built from the two parts rather than read from a field, and is trimmed
        // afterwards.
        String fullName = (givenName + iaq.L.a(8059) + familyName).trim();
        String title = findField(fields, iaq.L.a(8060));
        String company = findField(fields, iaq.L.a(8061));
        String address = findField(fields, iaq.L.a(8062));
        // Phone arguments are passed as office, fax, cellphone to match createTelPhoneNumbers. No
        // website values exist, so that array is empty.
        return new HmsScan(scanFrame.getText(), ResultParser.toScanType(scanFrame.getFormat()), fullName, HmsScan.CONTACT_DETAIL_FORM, scanFrame.getRawBytes(), ResultParser.toCornerPoints(scanFrame.getResultPoints()), null, new ScanDetailWrapper(new HmsScan.ContactDetail(createPeopleName(givenName, familyName, fullName), title, company, createTelPhoneNumbers(findField(fields, iaq.L.a(8063)), findField(fields, iaq.L.a(8065)), findField(fields, iaq.L.a(8064))), createEmailContents(findField(fields, iaq.L.a(8066))), createAddressInfos(address), new String[0], null)));
    }

    // Returns the value of the first field starting with the given prefix
    private static String findField(String[] fields, String prefix) {
        for (String field : fields) {
            if (field.startsWith(prefix)) {
                // The prefix is removed before the value is cleaned.
                return ResultParser.cleanValue(field.substring(prefix.length()));
            }
        }
        return iaq.L.a(8054);
    }

    /**
     * Null or empty numbers are skipped. The result keeps office, fax, cellphone order and holds 0
     * to 3 entries.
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
        if (address == null || address.isEmpty()) {
            return new HmsScan.AddressInfo[0];
        }
        return new HmsScan.AddressInfo[]{new HmsScan.AddressInfo(new String[]{address}, HmsScan.AddressInfo.OTHER_USE_TYPE)};
    }

    private static HmsScan.EmailContent[] createEmailContents(String email) {
        if (email == null || email.isEmpty()) {
            return new HmsScan.EmailContent[0];
        }
        // Both extra EmailContent strings take the same value.
        return new HmsScan.EmailContent[]{new HmsScan.EmailContent(email, iaq.L.a(8055), iaq.L.a(8055), HmsScan.EmailContent.OTHER_USE_TYPE)};
    }
}

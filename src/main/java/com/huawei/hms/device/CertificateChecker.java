/*
 * Decodes certificates from Base64 text, or from a JSON array of such strings. It checks a chain
 * against an anchor certificate, compares subject DN fields, verifies data signed by a
 * certificate's key, and loads an anchor from a key store in the app's assets. A typical path is
 * decodeCertificateChain, whose list may hold nulls, then a(X509Certificate, List), which walks
 * signatures and validity and then hands the list to a(List) for the CA checks. All methods are
 * static and share no state, and failures are logged and turned into null or false rather than
 * thrown. Log tags, messages and the names of algorithms, charsets, store type, asset and password
 * all come from fixed StringLookup ids.
 */
package com.huawei.hms.device;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.hms.utils.IOUtils;

import strings.StringLookup;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertificateChecker {
    /**
     * Checks the chain against an anchor certificate. The first entry must be signed by the
     * anchor's key, and every entry must be within its validity period now. A null or empty chain,
     * a null anchor or any null entry gives false.
     */
    public static boolean a(X509Certificate targetCertificate, List<X509Certificate> certificateChain) {
        // A null or empty chain returns before the tag is fetched, so nothing is logged for it,
        // unlike a null anchor.
        if (certificateChain == null || certificateChain.size() == 0) {
            return false;
        }
        // One tag serves every log line in this method.
        String tag = StringLookup.get(22044);
        if (targetCertificate == null) {
            HMSLog.e(tag, StringLookup.get(22045));
            return false;
        }

        // Each certificate must be signed by the key of the one before it.
        PublicKey targetPublicKey = targetCertificate.getPublicKey();
        for (X509Certificate certificate : certificateChain) {
            // Starting at true means a null entry, which skips the try block, ends the check as a
            // failure.
            boolean verifyFail = true;
            if (certificate != null) {
                try {
                    // A check failure here stops the loop, so later entries are never checked
                    // against an unverified key.
                    certificate.checkValidity();
                    // Validity is tested before the signature, so an expired entry fails without a
                    // signature check; either exception leaves verifyFail true.
                    certificate.verify(targetPublicKey);
                    // With anchor A and chain [B, C], B is verified with A's key and C with B's;
                    // the key advances only after both checks on an entry pass.
                    targetPublicKey = certificate.getPublicKey();
                    verifyFail = false;
                } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException e) {
                    HMSLog.e(tag, StringLookup.get(22046) + e.getMessage());
                }
            }
            if (verifyFail) {
                return false;
            }
        }
        // Signatures alone do not pass the chain: every entry but the last must also be a CA
        // allowed to sign certificates.
        return a(certificateChain);
    }

    /**
     * Undecodable entries become null rather than being dropped, so size and order match the
     * input. A null entry later fails the chain check. A null list throws NullPointerException.
     */
    public static List<X509Certificate> decodeCertificates(List<String> certificateStrings) {
        // The list is sized to the input, since exactly one entry, possibly null, is added per
        // string.
        List<X509Certificate> certificateList = new ArrayList<>(certificateStrings.size());
        for (String certificateString : certificateStrings) {
            certificateList.add(decodeCertificate(certificateString));
        }
        return certificateList;
    }

    /**
     * Malformed JSON, or an array of fewer than two entries, gives an empty list.
     */
    public static List<X509Certificate> decodeCertificateChain(String certificateChainString) {
        // Strings that parse from JSON but fail to decode stay in the result as nulls at their
        // positions.
        return decodeCertificates(parseCertificateStrings(certificateChainString));
    }

    /**
     * True only when the whole field value matches exactly, case included. A missing field yields
     * null and so false.
     */
    public static boolean subjectFieldEquals(X509Certificate certificate, String subjectField, String value) {
        // A null or empty subjectField or value is rejected before the DN is read.
        if (certificate == null || TextUtils.isEmpty(subjectField) || TextUtils.isEmpty(value)) {
            return false;
        }
        // getSubjectDN().getName() gives the DN as one string, which is then searched for the
        // field's text.
        return value.equals(getSubjectFieldValue(certificate.getSubjectDN().getName(), subjectField));
    }

    public static boolean b(X509Certificate certificate, String value) {
        // Compares against the subject field named by id 22049; a(X509Certificate, String) does
        // the same for id 22040.
        return subjectFieldEquals(certificate, StringLookup.get(22049), value);
    }

    /**
     * A one-entry array counts as empty, so a lone certificate never forms a chain. The empty
     * lists returned here are immutable.
     */
    private static List<String> parseCertificateStrings(String certificateChainString) {
        try {
            JSONArray certJsonArray = new JSONArray(certificateChainString);
            if (certJsonArray.length() <= 1) {
                return Collections.emptyList();
            }
            List<String> certificateStrings = new ArrayList<>(certJsonArray.length());
            // A JSONException while reading any element also lands in the catch, so the whole
            // array is dropped rather than that one entry.
            for (int i = 0; i < certJsonArray.length(); i++) {
                certificateStrings.add(certJsonArray.getString(i));
            }
            return certificateStrings;
        } catch (JSONException e) {
            HMSLog.e(StringLookup.get(22051), StringLookup.get(22050) + e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Null, empty or invalid Base64 input gives null instead of an exception.
     */
    public static X509Certificate decodeCertificate(String certificateString) {
        if (TextUtils.isEmpty(certificateString)) {
            return null;
        }
        try {
            // Bytes that decode from Base64 but do not parse as a certificate go to the byte[]
            // overload, which also returns null for them.
            return decodeCertificate(Base64.decode(certificateString));
        } catch (IllegalArgumentException e) {
            HMSLog.e(StringLookup.get(22036), StringLookup.get(22035) + e.getMessage());
            return null;
        }
    }

    /**
     * A parse failure gives null, which callers must check before use.
     */
    public static X509Certificate decodeCertificate(byte[] certificateBytes) {
        try {
            // A CertificateException from getInstance or from parsing the bytes both end as null
            // through the catch.
            return (X509Certificate) CertificateFactory.getInstance(StringLookup.get(22037)).generateCertificate(new ByteArrayInputStream(certificateBytes));
        } catch (CertificateException e) {
            HMSLog.e(StringLookup.get(22039), StringLookup.get(22038) + e.getMessage());
            return null;
        }
    }

    /**
     * The DN is searched in an upper-cased copy but fieldPrefix is not upper-cased, so
     * subjectField must be passed in upper case. The index from the copy is then used on the
     * original string.
     */
    private static String getSubjectFieldValue(String subjectDN, String subjectField) {
        // The prefix is the field name followed by the string for id 22025, which the extraction
        // below skips as one character.
        String fieldPrefix = subjectField + StringLookup.get(22025);
        int indexOfSubjectField = subjectDN.toUpperCase(Locale.getDefault()).indexOf(fieldPrefix);
        if (indexOfSubjectField == -1) {
            return null;
        }
        // The value starts one character past the field name: a field of length 2 found at index
        // 10 gives a value from index 13. It ends before the next separator at or after the match,
        // or at the end of the DN.
        int indexOfSubjectCommaSeparator = subjectDN.indexOf(StringLookup.get(22026), indexOfSubjectField);
        if (indexOfSubjectCommaSeparator != -1) {
            return subjectDN.substring(indexOfSubjectField + subjectField.length() + 1, indexOfSubjectCommaSeparator);
        }
        return subjectDN.substring(indexOfSubjectField + subjectField.length() + 1);
    }

    /**
     * A CA here needs basic constraints marking it as one and a key usage extension granting
     * keyCertSign. getBasicConstraints returns -1 for a non-CA. A null certificate gives false.
     */
    public static boolean isCaCertificate(X509Certificate certificate) {
        if (certificate == null) {
            return false;
        }

        if (certificate.getBasicConstraints() == -1) {
            return false;
        }

        // Key usage bit 5 is keyCertSign.
        boolean[] keyUsage = certificate.getKeyUsage();
        // A missing key usage extension gives null, and a shorter array lacks bit 5; both fail.
        if (keyUsage != null && 5 < keyUsage.length) {
            return keyUsage[5];
        }
        return false;
    }

    /**
     * The last entry is exempt, so a list of zero or one entries passes.
     */
    public static boolean a(List<X509Certificate> certificates) {
        // Every certificate except the last must be a CA certificate.
        for (int i = 0; i < certificates.size() - 1; i++) {
            // For three entries only indices 0 and 1 are tested; a null entry among them fails
            // through isCaCertificate's null check.
            if (!isCaCertificate(certificates.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean a(X509Certificate certificate, String value) {
        return subjectFieldEquals(certificate, StringLookup.get(22040), value);
    }

    /**
     * Encoding or Base64 failures give false rather than throwing.
     */
    public static boolean verifySignature(X509Certificate certificate, String signedString, String signature) {
        try {
            // The text is encoded with the charset named by id 22041 and the signature decoded
            // from Base64 before the byte overload verifies them; either conversion failing lands
            // in the catch.
            return verifySignature(certificate, signedString.getBytes(StringLookup.get(22041)), Base64.decode(signature));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            HMSLog.e(StringLookup.get(22043), StringLookup.get(22042) + e.getMessage());
            return false;
        }
    }

    /**
     * The algorithm is the one the certificate itself was signed with. So signedData must be
     * signed with that same algorithm by the certificate's key.
     */
    public static boolean verifySignature(X509Certificate certificate, byte[] signedData, byte[] signature) {
        try {
            Signature signatureChecker = Signature.getInstance(certificate.getSigAlgName());
            signatureChecker.initVerify(certificate.getPublicKey());
            signatureChecker.update(signedData);

            // verify returns false when the signature does not match; a SignatureException, for
            // example from a malformed signature, also ends as false through the catch.
            return signatureChecker.verify(signature);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            HMSLog.e(StringLookup.get(22048), StringLookup.get(22047) + e.getMessage());
            return false;
        }
    }

    /**
     * Loads a key store from the app's assets. Returns the entry under certificateAlias only if it
     * is an X.509 certificate valid now; otherwise null.
     */
    public static X509Certificate a(Context context, String certificateAlias) {
        String tag = StringLookup.get(22028);
        // An invalid argument returns null before the store is opened and without setting the
        // old-certificate flag.
        if (context == null || TextUtils.isEmpty(certificateAlias)) {
            HMSLog.e(tag, StringLookup.get(22034));
            return null;
        }
        InputStream inputStream = null;
        try {
            // The store type and the asset name come from ids 22029 and 22030.
            KeyStore keyStore = KeyStore.getInstance(StringLookup.get(22029));
            inputStream = context.getAssets().open(StringLookup.get(22030));
            // load reads the whole stream with the password from id 22031; a wrong password or
            // damaged asset throws IOException, which the catch turns into null.
            keyStore.load(inputStream, StringLookup.get(22031).toCharArray());
            if (!keyStore.containsAlias(certificateAlias)) {
                HMSLog.e(tag, StringLookup.get(22032) + certificateAlias);
                // The old-certificate flag is set only for a missing alias, not for load or
                // validity failures.
                HMSPackageManager.getInstance(context).setUseOldCertificate(true);
                return null;
            }
            Certificate certificate = keyStore.getCertificate(certificateAlias);
            // A null from getCertificate or a non-X.509 entry fails this test and reaches the
            // final null return without any log line.
            if (certificate instanceof X509Certificate) {
                X509Certificate x509Certificate = (X509Certificate) certificate;
                // An expired or not-yet-valid certificate throws a CertificateException, caught
                // below, so null is returned.
                x509Certificate.checkValidity();
                return x509Certificate;
            }
        } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException e) {
            // Every failure is logged with the same tag and then falls through to return null once
            // the stream is closed.
            HMSLog.e(tag, StringLookup.get(22033) + e.getMessage());
        } finally {
            // Runs on every path, including the early return for a missing alias.
            IOUtils.closeQuietly(inputStream);
        }
        return null;
    }

    public static X509Certificate a(Context context) {
        // Uses the alias named by id 22027, so this lookup follows the same rules, including the
        // flag for a missing alias.
        return a(context, StringLookup.get(22027));
    }
}

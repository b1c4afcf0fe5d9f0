/*
 * Decides whether a URL's host falls under one of a fixed set of domain entries. extractHost pulls
 * the host out of a network URL, and lastDomainLabels keeps its last labels. matchesDomainSuffix
 * compares CryptoManager digests of the full host, then of those labels, with an entry, so
 * trustedDomains entries are matched as digest strings, not plain names. isTrustedUrl tries each
 * entry with two labels and stops at the first match.
 */
package com.huawei.hms.scankit.barcode;

import android.annotation.TargetApi;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public class UrlUtils {

    public static final String[] trustedDomains = {
        StringTable.Lookup.get(9509),
        StringTable.Lookup.get(9510),
        StringTable.Lookup.get(9511),
        StringTable.Lookup.get(9512),
        StringTable.Lookup.get(9513),
        StringTable.Lookup.get(9514),
        StringTable.Lookup.get(9515),
        StringTable.Lookup.get(9516),
        StringTable.Lookup.get(9517),
        StringTable.Lookup.get(9518),
        StringTable.Lookup.get(9519),
        StringTable.Lookup.get(9507),
        StringTable.Lookup.get(9508)
    };

    /**
     * get domain labels from the domain: eg(www.google.com).
     *
     * @param domain domain.
     * @param labelNumber domain labels.
     * @return domain labels: google.com.
     */
    public static String lastDomainLabels(String domain, int labelNumber) {
        // Empty input or a non-positive count returns the domain unchanged, which may be null.
        if (TextUtils.isEmpty(domain) || (labelNumber <= 0)) {
            Logger2.info(StringTable.Lookup.get(9523), StringTable.Lookup.get(9524));
            return domain;
        }

        // split treats its argument as a regular expression; fewer parts than requested returns a
        // fixed lookup string instead of a partial result.
        String[] parts = domain.split(StringTable.Lookup.get(9520));
        if (parts.length < labelNumber) {
            return StringTable.Lookup.get(9521);
        }
        StringBuffer result = new StringBuffer();
        // Joins the last labelNumber parts in order: parts a, b, c with labelNumber 2 give b, the
        // separator, then c.
        result.append(parts[parts.length - labelNumber]);
        for (int i = 1; i < labelNumber; i++) {
            result.append(StringTable.Lookup.get(9522)).append(parts[parts.length - labelNumber + i]);
        }

        return result.toString();
    }

    /**
     * Verify the host domain of the URL.
     *
     * @param url url to be verified.
     * @return whether the URL is trusted, true:trusted, false:untrusted.
     */
    public static boolean isTrustedUrl(String url) {
        // When debugEnabled is set, every URL is accepted without any check.
        if (BuildFlags.debugEnabled) {
            return true;
        }
        for (String domain : trustedDomains) {
            if (matchesDomainSuffix(url, domain, 2)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesDomainSuffix(String url, String baseDomain, int labelNumber) {
        String host = extractHost(url);
        String errorMsg = StringTable.Lookup.get(9531);
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(baseDomain)) {
            Logger2.error(StringTable.Lookup.get(9525), errorMsg);
            return false;
        }
        String domain = UrlUtils.lastDomainLabels(host, labelNumber);
        if (TextUtils.isEmpty(domain)) {
            Logger2.error(StringTable.Lookup.get(9525), StringTable.Lookup.get(9526));
            return false;
        }

        String baseString = baseDomain;
        // digest(host) matches String
        String digest = CryptoManager.getInstance().digest(host);
        // A digest match on the whole host accepts it at once, whatever its subdomain.
        if (baseString.equals(digest)) {
            return true;
        }

        // digest(domain) matches String
        digest = CryptoManager.getInstance().digest(domain);
        if (!baseString.equals(digest)) {
            return false;
        }
        try {
            // sub domain matches pattern
            String subDomain = host.substring(0, host.length() - domain.length());
            if (!subDomain.endsWith(StringTable.Lookup.get(9527))) {
                return false;
            }
            return subDomain.matches(StringTable.Lookup.get(9528));
        } catch (IndexOutOfBoundsException e) {
            errorMsg = StringTable.Lookup.get(9530) + e.getMessage();
        } catch (Exception e) {
            errorMsg = StringTable.Lookup.get(9529) + e.getMessage();
        }
        Logger2.error(StringTable.Lookup.get(9525), errorMsg);
        return false;
    }

    @TargetApi(9)
    public static String extractHost(String url) {
        // Empty input is returned as is rather than as null, so callers must treat both as no
        // host.
        if (TextUtils.isEmpty(url)) {
            Logger2.info(StringTable.Lookup.get(9532), StringTable.Lookup.get(9533));
            return url;
        }
        try {
            boolean isNetworkUrl = URLUtil.isNetworkUrl(url);
            // Only network URLs not starting with a fixed prefix, compared in lower case, are
            // parsed; all others give null. URI.getHost may itself return null for an authority it
            // cannot parse.
            if (isNetworkUrl) {
                String processUrl = url.toLowerCase(Locale.US);
                if (!processUrl.startsWith(StringTable.Lookup.get(9534))) {
                    URI uri = new URI(url);
                    return uri.getHost();
                }
            }

            // url is invalid
            Logger2.error(StringTable.Lookup.get(9532), StringTable.Lookup.get(9535));
            return null;
        } catch (URISyntaxException e) {
            Logger2.error(StringTable.Lookup.get(9532), StringTable.Lookup.get(9536) + e.getMessage());
            return null;
        }
    }
}

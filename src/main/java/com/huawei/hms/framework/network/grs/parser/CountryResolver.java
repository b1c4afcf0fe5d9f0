/*
 * Works out a country code from an ordered list of country sources, either by reading values
 * already held in GrsBaseInfo or by asking ServiceUrlResolver. getCountryCode is the entry point.
 * It returns null for an empty source string and a fixed value for two special source strings. For
 * anything else it hands off to resolveCountry, which walks the source tokens in order and returns
 * the first one that yields a usable country. When no token yields a country, it returns a fixed
 * fallback value.
 */
package com.huawei.hms.framework.network.grs.parser;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.core.ServiceUrlResolver;
import com.huawei.hms.framework.network.grs.cache.CacheManager;

import strings.StringDecoder;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CountryResolver {
    private static final String TAG = null;

    static {
        // Fills this class's static string fields
        StringDecoder.init(CountryResolver.class, 474);
    }

    /**
     * The static block above runs before this initializer because static initialisers run in
     * textual order, so StringDecoder.init happens before these decode calls. The set is
     * unmodifiable, so any add on it throws UnsupportedOperationException. Tokens that are not in
     * this set are skipped by resolveCountry.
     */
    public static final Set<String> COUNTRY_SOURCES = Collections.unmodifiableSet(new HashSet<String>(16) {
        {
            add(StringDecoder.decode(1798));
            add(StringDecoder.decode(1801));
            add(StringDecoder.decode(1803));
            add(StringDecoder.decode(1805));
        }
    });

    private static String resolveCountry(Context context, CacheManager cacheManager,
            String countrySource, GrsBaseInfo grsBaseInfo, boolean isSynchronous) {
        String country;
        String serCountry = grsBaseInfo.getSerCountry();
        String regCountry = grsBaseInfo.getRegCountry();
        String issueCountry = grsBaseInfo.getIssueCountry();

        // The split uses a regex pattern, and each token is trimmed before it is compared, so
        // spaces around a source name do not matter.
        String[] array = countrySource.split(StringDecoder.decode(1797));


        // Token order sets priority. If the first token names the serving-country source but
        // serCountry is empty, the loop moves on to the next token and tries that one.
        for (String source : array) {
            if (COUNTRY_SOURCES.contains(source.trim())) {
                // A value equal to StringDecoder.decode(1799) is treated the same as an empty
                // value, so that source is passed over.
                if (StringDecoder.decode(1798).equals(source.trim()) && !TextUtils.isEmpty(serCountry)
                    && !StringDecoder.decode(1799).equals(serCountry)) {
                    Logger.i(TAG, StringDecoder.decode(1800) + serCountry);
                    return serCountry;
                } else if (StringDecoder.decode(1801).equals(source.trim()) && !TextUtils.isEmpty(regCountry)
                    && !StringDecoder.decode(1799).equals(regCountry)) {
                    Logger.i(TAG, StringDecoder.decode(1802) + regCountry);
                    return regCountry;
                } else if (StringDecoder.decode(1803).equals(source.trim()) && !TextUtils.isEmpty(issueCountry)
                    && !StringDecoder.decode(1799).equals(issueCountry)) {
                    Logger.i(TAG, StringDecoder.decode(1804) + issueCountry);
                    return issueCountry;
                } else if (StringDecoder.decode(1805).equals(source.trim())) {
                    // This source is not filtered. Whatever the resolver returns is returned at
                    // once and ends the loop, with no empty or sentinel check.
                    ServiceUrlResolver resolver = new ServiceUrlResolver(context, cacheManager, grsBaseInfo);
                    country = resolver.resolveUrl(isSynchronous);
                    Logger.i(TAG, StringDecoder.decode(1806) + country);
                    return country;
                }
            }
        }
        
        // This is reached when no token is in COUNTRY_SOURCES, or when every matching attribute
        // was empty or equal to the sentinel.
        country = StringDecoder.decode(1807);
        return country;
    }

    public static String getCountryCode(Context context, CacheManager cacheManager,
            String countrySource, GrsBaseInfo grsBaseInfo, boolean isSynchronous) {
        // A null or empty source returns null here, not the fallback value that resolveCountry
        // would give.
        if (TextUtils.isEmpty(countrySource)) {
            Logger.w(TAG, StringDecoder.decode(1808));
            return null;
        }

        // These are exact, untrimmed matches on the whole source string, and they are checked
        // before any splitting.
        if (StringDecoder.decode(1809).equals(countrySource)
            || StringDecoder.decode(1810).equals(countrySource)) {
            Logger.v(TAG, StringDecoder.decode(1811));
            return StringDecoder.decode(1812);
        }
        return resolveCountry(context, cacheManager, countrySource, grsBaseInfo, isSynchronous);
    }
}

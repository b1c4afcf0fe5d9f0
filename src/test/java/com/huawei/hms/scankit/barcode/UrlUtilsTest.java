/*
 * Checks UrlUtils under Robolectric: isTrustedUrl on malformed, null and well-formed input, host
 * extraction that accepts only network URLs, and the suffix and last-label helpers.
 */
package com.huawei.hms.scankit.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U4: whether a URL is trusted. */
@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {
    @Test
    public void malformedUrlsAreNotTrustedAndWellFormedOnesReachTheDigest() {
        // U4: a URL without a network host is refused before any digest; a well-formed one goes on
        // to the host digest, which stops at CryptoManager's hidden charset (7643).
        assertFalse(UrlUtils.isTrustedUrl("not a url"));
        assertFalse(UrlUtils.isTrustedUrl(null));
        assertThrows(LinkageError.class, () -> UrlUtils.isTrustedUrl("https://scan.example.com/path"));
    }

    @Test
    public void hostIsTakenOnlyFromNetworkUrls() {
        // The host keeps its letter case and loses the port, path and query.
        assertEquals("Scan.Example.com", UrlUtils.extractHost("https://Scan.Example.com:8443/a?b"));
        // An ftp URL is not a network URL here, so there is no host.
        assertNull(UrlUtils.extractHost("ftp://example.com/file"));
        assertNull(UrlUtils.extractHost("http://exa mple.com/"));
        // Empty input comes back as an empty string, not null.
        assertEquals("", UrlUtils.extractHost(""));
        assertFalse(UrlUtils.matchesDomainSuffix("ftp://example.com", "digest", 2));
        // An empty digest never matches.
        assertFalse(UrlUtils.matchesDomainSuffix("https://example.com", "", 2));
    }

    @Test
    public void lastLabelsKeepTheInputOrGiveTheShortMarker() {
        assertEquals("", UrlUtils.lastDomainLabels("", 2));
        // A label count of 0 returns the input unchanged.
        assertEquals("a.b", UrlUtils.lastDomainLabels("a.b", 0));
        // A host with fewer labels than asked for returns string table entry 9521 instead.
        assertEquals(StringTable.Lookup.get(9521), UrlUtils.lastDomainLabels("host", 2));
    }
}

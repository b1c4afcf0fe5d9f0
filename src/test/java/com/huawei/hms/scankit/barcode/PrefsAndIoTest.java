/*
 * Covers the SharedPrefsHelper wrappers; PermissionUtil's staleness, expiry, permission and
 * file-size checks; and IoUtils' deflate and file and stream helpers, all on the Robolectric
 * application context. Where possible, results are checked with independent readers
 * (SharedPreferences, File, RandomAccessFile, Inflater) rather than only through the same helper.
 * Each test starts from a known state or uses its own category names.
 */
package com.huawei.hms.scankit.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.zip.Inflater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** U3: preferences, permission and staleness checks, file and stream helpers. */
@RunWith(RobolectricTestRunner.class)
public class PrefsAndIoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Stores the application context in the singleton config before any helper runs.
        CacheRegistry.getInstance().getConfig().setContext(context);
    }

    @Test
    public void preferencesRoundTripAndRemoveKeys() {
        // U3: values written through SharedPrefsHelper read back; removal by key or all.
        SharedPrefsHelper.putString(context, "cat", "a", "x");
        SharedPrefsHelper.putString(context, "cat", "b", "y");
        SharedPrefsHelper.putLong(context, "cat", "t", 5L);
        assertEquals("x", SharedPrefsHelper.getString(context, "cat", "a", "d"));
        assertEquals(5L, SharedPrefsHelper.getLong(context, "cat", "t", -1L));
        // A different category is a separate store, so key "a" written under "cat" is not seen
        // there and the default comes back.
        assertEquals("d", SharedPrefsHelper.getString(context, "other", "a", "d"));

        // A key that does not exist is ignored: "a" is removed and "b" is kept.
        SharedPrefsHelper.removeKeys(context, "cat", "a", "missing");
        assertEquals("d", SharedPrefsHelper.getString(context, "cat", "a", "d"));
        assertEquals("y", SharedPrefsHelper.getString(context, "cat", "b", "d"));
        // A null key array removes nothing.
        SharedPrefsHelper.removeKeys(context, "cat", (String[]) null);
        assertEquals("y", SharedPrefsHelper.getString(context, "cat", "b", "d"));
        // With no keys given, the whole category is cleared, so the long "t" also falls back to
        // -1.
        SharedPrefsHelper.removeKeys(context, "cat");
        assertEquals(-1L, SharedPrefsHelper.getLong(context, "cat", "t", -1L));
    }

    @Test
    public void invalidArgumentsNeverTouchStorage() {
        // An empty category or a null context turns the write into a no-op, and reads with an
        // empty category, an empty key or a null context return the caller's default.
        SharedPrefsHelper.putString(context, "", "k", "v");
        SharedPrefsHelper.putLong(null, "cat", "k", 1L);
        assertEquals("d", SharedPrefsHelper.getString(context, "", "k", "d"));
        assertEquals(-1L, SharedPrefsHelper.getLong(context, "cat", "", -1L));
        assertEquals("d", SharedPrefsHelper.getString(null, "cat", "k", "d"));
        // Reads SharedPreferences directly to confirm that the null-context write of "k" never
        // reached "cat".
        assertFalse(SharedPrefsHelper.getPreferences(context, "cat").contains("k"));
    }

    @Test
    public void staleAfterTwelveHoursAndExpiryRules() {
        String category = StringDecoder.StringLookup.get(9166);
        String key = StringDecoder.StringLookup.get(9165);
        // No timestamp is stored yet, so the check counts as stale.
        assertTrue(PermissionUtil.isStale(context));
        SharedPrefsHelper.putLong(context, category, key, System.currentTimeMillis());
        assertFalse(PermissionUtil.isStale(context));
        // 43,260,000 ms is twelve hours (43,200,000 ms) plus one minute, so a timestamp that old
        // is just past the limit and stale again.
        SharedPrefsHelper.putLong(context, category, key, System.currentTimeMillis() - 43_260_000L);
        assertTrue(PermissionUtil.isStale(context));

        // Empty and non-numeric text count as expired; with 5 as the third argument, "5" passes
        // and "4" expires, so values below that bound are expired.
        assertTrue(PermissionUtil.isExpired("", 10, 5));
        assertTrue(PermissionUtil.isExpired("abc", 10, 5));
        assertFalse(PermissionUtil.isExpired("5", 10, 5));
        assertTrue(PermissionUtil.isExpired("4", 10, 5));
    }

    @Test
    public void permissionsAreCheckedOnTheContext() {
        // A null context is reported as lacking the permission instead of throwing.
        assertTrue(PermissionUtil.lacksPermission(null, Manifest.permission.CAMERA));
        assertTrue(PermissionUtil.lacksPermission(context, Manifest.permission.CAMERA));
        // Granting the permission on the shadow application makes the same check pass, showing
        // that the context's grant state is what is read.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertFalse(PermissionUtil.lacksPermission(context, Manifest.permission.CAMERA));
    }

    @Test
    public void preferencesFileIsTooLargeOnlyPastTheLimit() throws Exception {
        // Builds the preferences file path for category "events"; the results below show this is
        // the file the size check measures.
        File file = new File(context.getFilesDir(), StringDecoder.StringLookup.get(9170)
                + SharedPrefsHelper.getPrefsName(context, "events") + StringDecoder.StringLookup.get(9169));
        // A missing file is not too large.
        assertFalse(PermissionUtil.isFileTooLarge(context, "events", 100));
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(100);
        }
        // 100 bytes equals the limit and still passes; 101 bytes exceeds it.
        assertFalse(PermissionUtil.isFileTooLarge(context, "events", 100));
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(101);
        }
        assertTrue(PermissionUtil.isFileTooLarge(context, "events", 100));
    }

    @Test
    public void deflateGivesZlibDataThatInflatesBack() throws Exception {
        byte[] input = new byte[3000];
        // The repeating pattern 0..6 compresses well, so the packed output must come out smaller.
        for (int i = 0; i < input.length; i++) {
            input[i] = (byte) (i % 7);
        }
        byte[] packed = IoUtils.deflate(input);
        // A default Inflater expects a zlib header and trailer, so reading the data back shows
        // that deflate emits zlib format, not raw deflate.
        Inflater inflater = new Inflater();
        inflater.setInput(packed);
        byte[] out = new byte[input.length];
        assertEquals(input.length, inflater.inflate(out));
        // finished() confirms the stream reached its end marker, not only that 3000 bytes came
        // out.
        assertTrue(inflater.finished());
        assertArrayEquals(input, out);
        assertTrue(packed.length < input.length);
    }

    @Test
    public void fileAndStreamHelpersFallBackOnMissingFilesAndHiddenCharsets() throws Exception {
        String fallback = StringTable.Lookup.get(9833);
        File file = new File(context.getFilesDir(), "part");
        // A missing file gives the fallback string, not an exception.
        assertEquals(fallback, IoUtils.readFileToString(file));
        IoUtils.writeStringToFile(file, "text");
        // The charset is hidden (9841): the file is created but stays empty.
        assertTrue(file.exists());
        assertEquals(0, file.length());
        // An existing but empty file gives the same fallback as a missing one.
        assertEquals(fallback, IoUtils.readFileToString(file));
        // Unlike the file reader, the stream reader lets the encoding exception reach the caller.
        assertThrows(UnsupportedEncodingException.class,
                () -> IoUtils.readStreamToString(new ByteArrayInputStream(new byte[]{65})));
    }
}

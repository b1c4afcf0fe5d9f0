/*
 * Exercises the local encryption, wrapping and hashing helpers, plus the two ConfigProvider
 * resolvers that pick a supported key and an app token. Several helpers are expected to fail
 * early, so the tests assert on the exception type or on the fallback value each one returns, not
 * on real ciphertext. Config state lives in the CacheRegistry singleton and is shared by every
 * test, so setUp rewrites it before each one.
 */
package com.huawei.hms.scankit.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** U2: encrypt, wrap and hash; the local storage key and config resolution. */
@RunWith(RobolectricTestRunner.class)
public class LocalCryptoTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the one ScanConfig held by the singleton, not a fresh copy, which is why setUp
     * resets its fields instead of relying on a clean start.
     */
    private final ScanConfig config = CacheRegistry.getInstance().getConfig();

    @Before
    public void setUp() {
        config.setContext(context);
        config.setHint(null);
        config.setAppToken(null);
        // Resetting enabled matters because the app-token test turns it off, and a test running
        // after it would otherwise reach the disabled fallback.
        config.enabled = true;
    }

    @Test
    public void storingASecureValueStopsAtTheHiddenCharsetOfCryptoManager() {
        // U2: SecureValueStore encrypts with the device key that ConfigProvider derives; the key's
        // first part comes from CryptoManager, whose charset (hidden 7643) cannot load.
        SecureValueStore store = new SecureValueStore();
        assertThrows(LinkageError.class, () -> store.setCachedValue("secret"));
        assertThrows(LinkageError.class, CryptoManager::getInstance);
        assertThrows(LinkageError.class, AesCipher::new);
        // After the failed write, the preference entry for the value must be absent, so a failed
        // encryption leaves nothing half-stored.
        assertFalse(SharedPrefsHelper.getPreferences(context, StringDecoder.StringLookup.decode(7257))
                .contains(StringDecoder.StringLookup.decode(7258)));
    }

    // U2, find 20: a key part whose file is missing is generated, never created empty and read.
    @Test
    public void missingKeyPartIsNotCreatedEmpty() {
        SharedPrefsHelper.putLong(context, StringDecoder.StringLookup.get(6153), StringDecoder.StringLookup.get(6154), System.currentTimeMillis());
        ConfigProvider provider = new ConfigProvider();
        String name = StringDecoder.StringLookup.get(6160);
        File dir = new File(provider.filesDirPath + StringDecoder.StringLookup.get(6151).replace(StringDecoder.StringLookup.get(6152), name));
        // The directory must be new so that the key-part file inside it starts absent; mkdirs
        // returns false if it already existed, which fails the test at once.
        assertTrue(dir.mkdirs());
        assertThrows(LinkageError.class, provider::getKey);
        File part = new File(dir, StringDecoder.StringLookup.get(6144) + name);
        // The file may be missing or non-empty; only a zero-length file left behind by the failed
        // getKey fails the test.
        assertFalse(part.exists() && part.length() == 0);
    }

    @Test
    public void rsaWrapFallsBackOnEmptyDataAndHiddenAlgorithmNames() {
        RsaCipher rsa = new RsaCipher();
        String keyFailure = StringTable.Lookup.get(8248);
        // Empty data and one-byte data both give the same key-failure string, so a caller cannot
        // tell these two cases apart from the result.
        assertEquals(keyFailure, rsa.encrypt("00", new byte[0]));
        assertEquals(keyFailure, rsa.encrypt("00", new byte[]{1}));
        // The String overload gives a different fallback from the byte-array overload.
        assertEquals(StringTable.Lookup.get(8256), rsa.encrypt("00", "text"));
        assertEquals(StringTable.Lookup.get(8247), rsa.decrypt("k", "d"));
    }

    @Test
    public void hashAndKeyDerivationFallBackOnHiddenAlgorithmNames() {
        assertEquals(hiddenSectionTable2.TABLE.decode(8090), HashUtils.hash("host"));
        // Key derivation reports failure as null, not as a fallback string like hash does.
        assertNull(HashUtils.deriveKey("pw".toCharArray(), new byte[]{1, 2, 3, 4}));
    }

    @Test
    public void supportedKeysResolveTheMetaDataHintOnceAndOthersTheFallback() {
        String key = StringTable.Lookup.get(8155);
        // No hint is cached (setUp cleared it), so the value comes from the manifest meta-data and
        // is then stored in the config, as the next assertion shows.
        String hint = ConfigProvider.resolveSupportedKey(context, "app", key);
        assertEquals(DeviceUtil.getMetaDataValue(context), hint);
        assertEquals(hint, config.getHint());
        config.setHint("cached");
        // Once a hint is cached, a second supported key returns that hint without reading the
        // meta-data again.
        assertEquals("cached", ConfigProvider.resolveSupportedKey(context, "app", StringTable.Lookup.get(8158)));
        // A key outside the supported set gets a fixed fallback, whatever hint is cached.
        assertEquals(StringTable.Lookup.get(8161), ConfigProvider.resolveSupportedKey(context, "app", "other"));
        // A null key is expected to throw NullPointerException rather than return a fallback.
        assertThrows(NullPointerException.class, () -> ConfigProvider.resolveSupportedKey(context, "app", null));
    }

    @Test
    public void appTokenIsTheCachedOneOrTheAndroidIdOrTheFallback() {
        config.setAppToken("token");
        assertEquals("token", ConfigProvider.resolveCachedValue(context, "app", "type"));
        // With no cached token and the config enabled, the resolver returns the Android ID.
        config.setAppToken(null);
        assertEquals(DeviceUtil.getAndroidId(context), ConfigProvider.resolveCachedValue(context, "app", "type"));
        // The token is cleared again before disabling, so the last call cannot return a token and
        // must reach the disabled fallback.
        config.setAppToken(null);
        config.enabled = false;
        assertEquals(StringTable.Lookup.get(8162), ConfigProvider.resolveCachedValue(context, "app", "type"));
    }
}

/*
 * Holds one shared record of a device id, a key string, an encrypted key and a timestamp. On the
 * first refresh, while the timestamp is 0, refresh reads the device id from an asset and creates
 * an AES key through CryptoManager. It passes the id and key to the RSA cipher's encrypt and
 * stores all four values. Later calls regenerate the key and encrypted key once more than 12 hours
 * have passed, reusing the stored device id. The getters return whatever the record holds at the
 * time.
 */
package com.huawei.hms.scankit.barcode;

import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public class SecretStore {

    /**
     * Created eagerly and publicly reassignable.
     */
    public static SecretStore INSTANCE = new SecretStore();
    public Record data;

    public SecretStore() {
        data = new Record();
    }

    /**
     * Inner class, so each setter writes through getData(SecretStore.this) to the enclosing
     * store's current data, which is this record.
     */
    class Record {
        public long timestamp;
        public String deviceId;
        public String aesKey;
        public String encryptedKey;
        public Record() {
            // 0 marks that no key has been generated, which refresh tests for.
            timestamp = 0L;
        }

        public void setTimestamp(long timestamp) {
            SecretStore.getData(SecretStore.this).timestamp = timestamp;
        }

        public void setDeviceId(String deviceId) {
            SecretStore.getData(SecretStore.this).deviceId = deviceId;
        }

        public void setAesKey(String aesKey) {
            SecretStore.getData(SecretStore.this).aesKey = aesKey;
        }

        public void setEncryptedKey(String encryptedKey) {
            SecretStore.getData(SecretStore.this).encryptedKey = encryptedKey;
        }
    }
    public void refresh() {
        long timestamp = getTimestamp();
        // no key has been generated yet
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
            String deviceId = readDeviceId();
            // Returns with the timestamp still 0, so the next refresh reads the asset again.
            if (TextUtils.isEmpty(deviceId)) {
                Logger2.warn(StringDecoder.StringLookup.decode(5968),
                        StringDecoder.StringLookup.decode(5969));
                return;
            }
            String aesKey = CryptoManager.getInstance().keyToString(CryptoManager.Algorithm.AES);
            String encryptedKey = CryptoManager.getInstance().createCipher(CryptoManager.Algorithm.RSA).encrypt(deviceId, aesKey);
            data.setDeviceId(deviceId);
            data.setTimestamp(timestamp);
            data.setAesKey(aesKey);
            data.setEncryptedKey(encryptedKey);
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // 1000*60*60*12 is 43,200,000 ms and fits in an int. The comparison is strict, so exactly
        // 12 hours does not regenerate.
        if (currentTimeMillis - timestamp > 1000 * 60 * 60 * 12) {
            // The stored device id is reused, and the asset is not read again.
            String deviceId = data.deviceId;
            String aesKey = CryptoManager.getInstance().keyToString(CryptoManager.Algorithm.AES);
            String encryptedKey = CryptoManager.getInstance().createCipher(CryptoManager.Algorithm.RSA).encrypt(deviceId, aesKey);
            data.setTimestamp(currentTimeMillis);
            data.setAesKey(aesKey);
            data.setEncryptedKey(encryptedKey);
        }
    }
    /**
     * Returns the whole asset content as a string, or null after an IOException. The stream is
     * closed in finally on both paths.
     */
    private String readDeviceId() {
        InputStream is = null;
        String result = null;
        try {
            AssetManager am = AppContextHolder.getContext().getResources().getAssets();
            is = am.open(StringDecoder.StringLookup.decode(5965));
            result = IoUtils.readStreamToString(is);
        } catch (IOException e) {
            Logger2.warn(StringDecoder.StringLookup.decode(5966),
                    StringDecoder.StringLookup.decode(5967));
        } finally {
            IoUtils.closeQuietly(is);
        }
        return result;
    }

    /**
     * Static accessor that Record's setters use to reach the enclosing store's data.
     */
    public static Record getData(final SecretStore secretStore) {
        return secretStore.data;
    }

    /**
     * Returns null until a refresh has stored a key.
     */
    public String getAesKey() {
        return data.aesKey;
    }

    public String getEncryptedKey() {
        return data.encryptedKey;
    }

    public long getTimestamp() {
        return data.timestamp;
    }
}

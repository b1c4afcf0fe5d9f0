/*
 * Holds one string, kept encrypted in shared preferences with the device id as the cipher key and
 * cached in memory; reads and writes share one lock.
 */
package com.huawei.hms.scankit.barcode;

import android.content.Context;
import android.text.TextUtils;

public class SecureValueStore {
 public static SecureValueStore instance = new SecureValueStore();
 public String cachedValue;
 public final Object lock = new Object();

 public String getCachedValue() {
  String cachedValue;
  synchronized (this.lock) {
   // An empty or null cache triggers a load, so an empty stored value is reloaded on every call.
   if (TextUtils.isEmpty(this.cachedValue)) {
    this.cachedValue = loadFromStore();
   }
   cachedValue = this.cachedValue;
  }
  return cachedValue;
 }

 public void setCachedValue(String str) {
  synchronized (this.lock) {
   this.cachedValue = str;
   // Saved while still holding the lock, so the stored copy matches the cache before another read
   // or write runs.
   saveToStore();
  }
 }

 private String loadFromStore() {
  String key = DeviceIdProvider.getInstance().getDeviceId();
  Context context = AppContextHolder.getContext();
  String stored = SharedPrefsHelper.getString(context, StringDecoder.StringLookup.decode(7256), StringDecoder.StringLookup.decode(7254), StringDecoder.StringLookup.decode(7255));
  return CryptoManager.getInstance().createCipher(CryptoManager.Algorithm.AES).decrypt(key, stored);
 }

 private void saveToStore() {
  String key = DeviceIdProvider.getInstance().getDeviceId();
  String encrypted = CryptoManager.getInstance().createCipher(CryptoManager.Algorithm.AES).encrypt(key, this.cachedValue);
  SharedPrefsHelper.putString(AppContextHolder.getContext(), StringDecoder.StringLookup.decode(7257), StringDecoder.StringLookup.decode(7258), encrypted);
 }
}

/*
 * Process-wide store of string keys to entries that each hold a lifetime and a start time. get and
 * put log the map size before and after each access. Nothing here removes entries, so callers
 * check isValid themselves.
 */
package com.huawei.hms.framework.network.grs.support;

import android.os.SystemClock;

import com.huawei.hms.framework.common.Logger;

import StringDecoder.StringLookup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <>定时缓存 k-v缓存对。</><>
 *
 */
public class TimedCache {
    /**
     * ConcurrentHashMap rejects null keys and values with NullPointerException. The initial
     * capacity is 16.
     */
    private static final Map<String, CacheEntry> cache = new ConcurrentHashMap<>(16);

    public static CacheEntry get(String key) {
        String tag = StringLookup.decode(12781);
        Logger.v(tag, StringLookup.decode(12780) + cache.size());
        CacheEntry ent = cache.get(key);
        Logger.v(tag, StringLookup.decode(12782) + cache.size());
        return ent;
    }

    public static void put(String key, CacheEntry entry) {
        String tag = StringLookup.decode(12784);
        Logger.v(tag, StringLookup.decode(12783) + cache.size());
        cache.put(key, entry);
        Logger.v(tag, StringLookup.decode(12785) + cache.size());
    }

    public static class CacheEntry {
        private final long lifetime;
        private final long timestamp;

        /**
         * timestamp must be on the SystemClock.elapsedRealtime scale, because isValid subtracts it
         * from that clock.
         */
        public CacheEntry(long lifetime, long timestamp) {
            this.lifetime = lifetime;
            this.timestamp = timestamp;
        }

        public boolean isValid() {
            // Example: timestamp 5000 and lifetime 1000 stay valid through elapsed 6000 inclusive
            // and turn invalid at 6001.
            return SystemClock.elapsedRealtime() - timestamp <= lifetime;
        }
    }
}

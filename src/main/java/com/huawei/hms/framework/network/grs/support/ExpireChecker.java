/*
 * Compares a Long deadline in epoch milliseconds with System.currentTimeMillis and reports whether
 * it has passed. A null deadline always counts as expired. isExpiredWithin shifts "now" forward by
 * a margin before comparing.
 */
package com.huawei.hms.framework.network.grs.support;

import com.huawei.hms.framework.common.Logger;

import StringDecoder.StringLookup;

/**
 * 对比过期时间与当前时间的工具类。
 *
 */
public class ExpireChecker {
    private static final String TAG = null;

    static {
        StringLookup.init(ExpireChecker.class, 522);
    }

    /**
     * 检查标记时间到目前系统的时间是否过期，已经过期返回true,未过期返回false。
     *
     * @param deadline 标记的过期时间。
     * @return true - 系统当前时间已经过本标记的时间；false - 系统当前时间尚未到本标记的时间。
     */
    public static boolean isExpired(Long deadline) {
        if (deadline == null) {
            Logger.v(TAG, StringLookup.decode(12727));
            return true;
        }

        try {
            long now = System.currentTimeMillis();
            // A deadline equal to now is not expired. Example: deadline 1000 and now 1000 gives 0
            // >= 0, so the result is false.
            if (deadline - now >= 0) {
                Logger.i(TAG, StringLookup.decode(12728));
                return false;
            } else {
                Logger.i(TAG, StringLookup.decode(12729));
            }
        } catch (NumberFormatException e) {
            Logger.v(TAG, StringLookup.decode(12730));
        }
        // Reached after the expired branch or the catch, so every non-fresh outcome reports true.
        return true;
    }

    /**
     * 加入时钟比较间隔的考量，并返回比较结果。
     *
     * @param deadline    标记的过期时间。
     * @param clockDelta  时钟比较间隔。
     * @return true - 超出标记时间减去比较间隔之后的时间； false - 未超出。
     */
    public static boolean isExpiredWithin(Long deadline, long clockDelta) {
        if (deadline == null) {
            Logger.v(TAG, StringLookup.decode(12731));
            return true;
        }

        try {
            long now = System.currentTimeMillis();
            // Example: deadline 10000, now 9000, clockDelta 2000 gives 10000 - 11000 = -1000, so
            // it reports expired. A positive delta reports expiry early.
            if (deadline - (now + clockDelta) >= 0) {
                Logger.v(TAG, StringLookup.decode(12732));
                return false;
            }
        } catch (NumberFormatException e) {
            Logger.v(TAG, StringLookup.decode(12733));
        }
        return true;
    }
}

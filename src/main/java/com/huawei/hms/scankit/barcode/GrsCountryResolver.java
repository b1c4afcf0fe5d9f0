/*
 * Looks up the issue country code through GrsApp once, in the constructor, and exposes it
 * upper-cased. A lookup that throws is only logged, so the code keeps the fixed default it started
 * with.
 */
package com.huawei.hms.scankit.barcode;

import android.content.Context;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;

import java.util.Locale;

/**
 * 根据Grs sdk获取国家code信息
 */
public class GrsCountryResolver {
    private static final String TAG = null;

    private String countryCode = iaq.L.a(5706);

    private String initialCountry = countryCode;

    static {
        iaq.L.a(GrsCountryResolver.class, 458);
    }

    public String getCountryCode() {
        return countryCode;
    }

    private void resolveCountry(Context context, boolean tryFromNetwork) {
        if (context == null) {
            return;
        }
        // Any exception, including a NullPointerException, is logged and swallowed, and
        // countryCode keeps whatever was last assigned to it.
        try {
            countryCode = GrsApp.getInstance()
                    .getIssueCountryCode(context);
            if (!isCountryKnown()) {
                return;
            }
            Logger.i(TAG, iaq.L.a(5708));
        } catch (NullPointerException e) {
            Logger.w(TAG, iaq.L.a(5707));
        } catch (Exception e) {
            Logger.w(TAG, iaq.L.a(5707));
        }
    }

    public GrsCountryResolver(Context context,
            boolean tryFromNetwork) {
        resolveCountry(context, tryFromNetwork);
        // Locale.ENGLISH keeps the upper-casing independent of the device locale.
        countryCode = countryCode
                .toUpperCase(Locale.ENGLISH);
    }

    /**
     * This is an exact, case-sensitive comparison against one fixed marker value.
     */
    private boolean isCountryKnown() {
        return !iaq.L.a(5709).equals(
                countryCode);
    }
}

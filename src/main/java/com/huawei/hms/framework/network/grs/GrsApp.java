/*
 * A stateless singleton: getIssueCountryCode reads country codes from the TelephonyManager, and
 * getBrand passes its argument through.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Process-wide facts the route service needs about the app and the device.
 */
public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    /**
     * The brand part of the route config's asset name. This app ships one brand, the given one.
     */
    public String getBrand(String brand) {
        return brand;
    }

    /**
     * The country that issued the SIM card, else the one of the mobile network, upper case; empty
     * when neither is known.
     */
    public String getIssueCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        // The network country is tried only when the SIM gave nothing and a TelephonyManager
        // exists.
        if (TextUtils.isEmpty(country) && tm != null) {
            country = tm.getNetworkCountryIso();
        }
        // Locale.ENGLISH keeps the result independent of the device locale, so "cn" always becomes
        // "CN".
        return country == null ? "" : country.toUpperCase(Locale.ENGLISH);
    }
}

package com.huawei.hms.framework.network.grs.g;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import com.huawei.hms.framework.network.grs.cache.ConfigStore;
import com.huawei.hms.framework.network.grs.core.GrsRequestManager;
import com.huawei.hms.framework.network.grs.core.GrsResponse;
import com.huawei.hms.framework.network.grs.h.f.HttpsRequestHelper;

import strings.StringLookup;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

/**
 * Runs one HTTPS request and returns its result as a d, which is also stored in this.a and passed
 * to b() when b() is present.
 */
public class f extends a implements Callable<GrsResponse> {
    private static final String i = null;

    public f(String grsParasKey, int networkStatus, GrsRequestManager grsRequestManager, Context context, String domain, GrsBaseInfo grsBaseInfo, ConfigStore hmsClientBuilder) {
        super(grsParasKey, networkStatus, grsRequestManager, context, domain, grsBaseInfo, hmsClientBuilder);
    }

    @Override // java.util.concurrent.Callable
    public GrsResponse call() {
        String disconnectRuntimeMessage = StringLookup.get(7131);
        String disconnectErrorMessage = StringLookup.get(7132);
        Logger.i(i, StringLookup.get(7133));
        long startTime = 0L;
        long endTime;
        HttpsURLConnection httpsURLConnection = null;
        InputStream inputStream = null;
        byte[] body = null;
        try {
            // Elapsed realtime gives the request duration and does not jump when the wall clock
            // changes; currentTimeMillis only supplies the start and end stamps.
            long startElapsed = SystemClock.elapsedRealtime();
            try {
                startTime = System.currentTimeMillis();
                httpsURLConnection = HttpsRequestHelper.openConnection(c(), a(), e());
                if (httpsURLConnection == null) {
                    Logger.w(i, StringLookup.get(7134));
                    // Returns before this.a is set, so none of the stamping below runs and b()
                    // receives nothing.
                    return null;
                }
                httpsURLConnection.setRequestProperty(StringLookup.get(7135), StringLookup.get(7136));
                httpsURLConnection.setRequestProperty(StringLookup.get(7137), StringLookup.get(7138));
                httpsURLConnection.setRequestMethod(StringLookup.get(7139));
                httpsURLConnection.setDoOutput(true);
                httpsURLConnection.setDoInput(true);
                String defaultValue = StringLookup.get(7140);
                String cachedValue = b() != null ? b().getCachedValue() : defaultValue;
                String headerName = StringLookup.get(7141);
                // An empty cached value falls back to a second fixed value, so this header is
                // always sent with something.
                if (TextUtils.isEmpty(cachedValue)) {
                    cachedValue = StringLookup.get(7142);
                }
                httpsURLConnection.setRequestProperty(headerName, cachedValue);
                httpsURLConnection.connect();
                HttpsRequestHelper.writeBody(httpsURLConnection, f().getString(StringLookup.get(7143), defaultValue));
                int responseCode = httpsURLConnection.getResponseCode();
                Logger.i(i, StringLookup.get(7144) + responseCode);
                // A body is read only on 200; other codes keep their headers and code but get an
                // empty body.
                if (200 == responseCode) {
                    try {
                        inputStream = httpsURLConnection.getInputStream();
                        body = IoUtils.toByteArray(inputStream);
                    } finally {
                        // Closes the stream even when reading fails, before the outer IOException
                        // handler builds the error result.
                        IoUtils.closeSecure(inputStream);
                    }
                }
                Map<String, List<String>> headerFields = httpsURLConnection.getHeaderFields();
                httpsURLConnection.disconnect();
                long elapsedRealtime = SystemClock.elapsedRealtime();
                endTime = System.currentTimeMillis();
                // Keeps the body non-null, so d always gets an array, even an empty one.
                if (body == null) {
                    body = new byte[0];
                }
                this.a = new GrsResponse(responseCode, headerFields, body, elapsedRealtime - startElapsed);
            } catch (IOException e) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                endTime = System.currentTimeMillis();
                Logger.w(i, StringLookup.get(7145), e);
                // An I/O failure still yields a d carrying the exception and the time spent, so
                // callers get a result rather than null.
                this.a = new GrsResponse(e, elapsedRealtime - startElapsed);
            }
        } finally {
            if (httpsURLConnection != null) {
                try {
                    httpsURLConnection.disconnect();
                } catch (RuntimeException e) {
                    Logger.w(i, disconnectRuntimeMessage);
                } catch (Throwable e) {
                    Logger.w(i, disconnectErrorMessage);
                }
            }
        }
        // These stamps are applied after the finally block, so both the success and the
        // IOException results carry them.
        this.a.setDomain(c());
        this.a.setRetryCount(d());
        this.a.setMaxAge(startTime);
        this.a.setExpires(endTime);
        if (b() != null) {
            b().handleResult(this.a);
        }
        return this.a;
    }

    static {
        StringLookup.init(f.class, 332);
    }
}

/*
 * Performs one HTTPS round trip to a route server: opens the connection, sets headers, connects,
 * writes a body taken from the config store, and reads the status, the headers and, on 200, the
 * body. Both success and I/O failure produce a GrsResponse stamped with the server URL, its index
 * and the wall-clock start and end times, which goes to the request manager before being returned.
 * Only a connection that cannot be opened yields null, and then nothing is reported to the
 * manager.
 */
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
 * Runs one HTTPS request and returns its result as a GrsResponse, which is also stored in
 * this.response and passed to getRequestManager() when there is one.
 */
public class GrsRequestTask extends GrsRequestBase implements Callable<GrsResponse> {
    private static final String i = null;

    /**
     * Only stores the inputs; nothing is opened until call() runs.
     */
    public GrsRequestTask(String url, int index, GrsRequestManager grsRequestManager, Context context, String service, GrsBaseInfo grsBaseInfo, ConfigStore configStore) {
        super(url, index, grsRequestManager, context, service, grsBaseInfo, configStore);
    }

    @Override // java.util.concurrent.Callable
    public GrsResponse call() {
        String disconnectRuntimeMessage = StringLookup.get(7131);
        String disconnectErrorMessage = StringLookup.get(7132);
        Logger.i(i, StringLookup.get(7133));
        long startTime = 0L;
        // Assigned on both the success path and the IOException path, the only ways the outer try
        // completes normally, so Java's definite-assignment rules accept its use below.
        long endTime;
        HttpsURLConnection httpsURLConnection = null;
        InputStream inputStream = null;
        // Stays null unless a 200 body is read; it is replaced by an empty array before the
        // response is built.
        byte[] body = null;
        try {
            // Elapsed realtime gives the request duration and does not jump when the wall clock
            // changes; currentTimeMillis only supplies the start and end stamps.
            long startElapsed = SystemClock.elapsedRealtime();
            try {
                startTime = System.currentTimeMillis();
                // Null for a malformed or non-HTTPS URL; otherwise the connection already carries
                // its timeouts and user agent but is not yet connected.
                httpsURLConnection = HttpsRequestHelper.openConnection(getUrl(), getContext(), getService());
                if (httpsURLConnection == null) {
                    Logger.w(i, StringLookup.get(7134));
                    // Returns before this.response is set, so none of the stamping below runs and the
                    // manager receives nothing.
                    return null;
                }
                httpsURLConnection.setRequestProperty(StringLookup.get(7135), StringLookup.get(7136));
                httpsURLConnection.setRequestProperty(StringLookup.get(7137), StringLookup.get(7138));
                httpsURLConnection.setRequestMethod(StringLookup.get(7139));
                // Output must be enabled before connect() so that writeBody can send the request
                // body afterwards.
                httpsURLConnection.setDoOutput(true);
                httpsURLConnection.setDoInput(true);
                String defaultValue = StringLookup.get(7140);
                // Without a request manager, the default from the lookup is used as the header
                // value.
                String cachedValue = getRequestManager() != null ? getRequestManager().getCachedValue() : defaultValue;
                String headerName = StringLookup.get(7141);
                // An empty cached value falls back to a second fixed value, so this header is
                // always sent with something.
                if (TextUtils.isEmpty(cachedValue)) {
                    cachedValue = StringLookup.get(7142);
                }
                httpsURLConnection.setRequestProperty(headerName, cachedValue);
                httpsURLConnection.connect();
                // The body comes from the config store under a fixed key and falls back to the
                // same default used for the header; writeBody sends nothing when that is null.
                HttpsRequestHelper.writeBody(httpsURLConnection, getConfigStore().getString(StringLookup.get(7143), defaultValue));
                // Blocks until the status line arrives; an I/O failure here goes to the
                // IOException branch with the time spent so far.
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
                // The finally block also disconnects, which covers the paths that skip this line.
                httpsURLConnection.disconnect();
                long elapsedRealtime = SystemClock.elapsedRealtime();
                endTime = System.currentTimeMillis();
                // Keeps the body non-null, so the response always gets an array, even an empty one.
                if (body == null) {
                    body = new byte[0];
                }
                // Duration comes from the elapsed-realtime clock, e.g. a start of 5000 and an end
                // of 5350 give 350 ms.
                this.response = new GrsResponse(responseCode, headerFields, body, elapsedRealtime - startElapsed);
            } catch (IOException e) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                endTime = System.currentTimeMillis();
                Logger.w(i, StringLookup.get(7145), e);
                // An I/O failure still yields a response carrying the exception and the time spent,
                // so callers get a result rather than null.
                this.response = new GrsResponse(e, elapsedRealtime - startElapsed);
            }
        } finally {
            // Runs on every exit, including the early return and any unchecked exception, so the
            // connection is released; errors from disconnect are only logged.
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
        this.response.setDomain(getUrl());
        // The server's index in the list becomes the retry count.
        this.response.setRetryCount(getIndex());
        // The wall-clock start and end stamps are stored as they are in maxAge and expires.
        this.response.setMaxAge(startTime);
        this.response.setExpires(endTime);
        if (getRequestManager() != null) {
            // The manager receives the result before it is returned to whoever called call().
            getRequestManager().handleResult(this.response);
        }
        return this.response;
    }

    static {
        // Registers this class with StringLookup when the class is first used, before any of its
        // lookups run.
        StringLookup.init(GrsRequestTask.class, 332);
    }
}

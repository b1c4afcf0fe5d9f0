/*
 * Builds configured HttpsURLConnection objects for route requests and writes UTF-8 request bodies
 * to them. openConnection only prepares the connection; the caller sets the headers and method,
 * connects, then calls writeBody and reads the response.
 */
package com.huawei.hms.framework.network.grs.h.f;

import android.content.Context;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.support.AppInfoUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/**
 * Opens the HTTPS connections of route-server requests and writes their bodies.
 */
public class HttpsRequestHelper {
    /**
     * Used for both the connect and the read timeout: up to 10 seconds to connect and 10 seconds
     * per blocking read.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * An unconnected HTTPS connection to the URL with the app's user agent, or null for a URL
     * that is malformed or not HTTPS.
     */
    public static HttpsURLConnection openConnection(String url, Context context, String service) {
        try {
            // Opening does not connect yet; an IOException from here is logged below and gives
            // null.
            URLConnection connection = new URL(url).openConnection();
            // An http URL gives a plain HttpURLConnection and ends here, so plain HTTP is refused.
            if (!(connection instanceof HttpsURLConnection)) {
                Logger.w("GrsHttps", "not an https url");
                return null;
            }
            HttpsURLConnection https = (HttpsURLConnection) connection;
            https.setConnectTimeout(TIMEOUT_MS);
            https.setReadTimeout(TIMEOUT_MS);
            // Turns off HTTP caching so that every route query reaches the server.
            https.setUseCaches(false);
            https.setRequestProperty("User-Agent", AppInfoUtil.getUserAgent(context, service, null));
            return https;
        } catch (IOException e) {
            Logger.w("GrsHttps", "cannot open connection", e);
            return null;
        }
    }

    public static void writeBody(HttpsURLConnection connection, String body) throws IOException {
        // A null body writes nothing, and the request goes without a body.
        if (body == null) {
            return;
        }
        // try-with-resources closes the stream even if write throws; the IOException still reaches
        // the caller.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }
}

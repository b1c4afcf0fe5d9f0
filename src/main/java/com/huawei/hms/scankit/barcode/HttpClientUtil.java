/*
 * Sends one HTTP request with a byte body and wraps the status code and response text in an
 * HttpResult. request calls createConnection, which opens the URL, applies configureHttps to HTTPS
 * connections, and sets method, timeouts and headers. request then writes the body, reads the
 * status, and gets the text from readResponse. Caught failures become result codes: -100 for an
 * empty URL, -101 when no connection or TLS setup is available, and otherwise the last known
 * response code. Each path that opens a connection closes both output streams and disconnects
 * before returning or rethrowing.
 */
package com.huawei.hms.scankit.barcode;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

public abstract class HttpClientUtil {

    /**
     * body must be non-null because its length is read before connecting; headers may be null.
     * Every error result carries the same failure message, while each catch logs its own constant
     * under tag.
     */
    public static HttpResult request(String url, byte[] body, Map<String, String> headers, String method) {
        String tag = iaq.L.a(6201);
        String failureMessage = iaq.L.a(6202);
        if (TextUtils.isEmpty(url)) {
            return new HttpResult(-100, failureMessage);
        }
        HttpURLConnection httpURLConnection = null;
        // Stays -102 unless the server answered before the failure
        int responseCode = -102;
        BufferedOutputStream bufferedOutputStream = null;
        OutputStream outputStream = null;
        try {
            // The content length comes from body.length, so the header matches the bytes written
            // below.
            httpURLConnection = createConnection(url, body.length, headers, method);
            if (httpURLConnection == null) {
                HttpResult httpResult = new HttpResult(-101, failureMessage);
                IoUtils.closeQuietly(null);
                IoUtils.closeQuietly(null);
                if (httpURLConnection != null) {
                    IoUtils.disconnectQuietly(httpURLConnection);
                }
                return httpResult;
            }
            outputStream = httpURLConnection.getOutputStream();
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedOutputStream.write(body);
            bufferedOutputStream.flush();
            // getResponseCode sends the request and waits for the status; after this, a later
            // failure reports the real code instead of -102.
            responseCode = httpURLConnection.getResponseCode();
            HttpResult result = new HttpResult(responseCode, readResponse(httpURLConnection));
            IoUtils.closeQuietly(bufferedOutputStream);
            IoUtils.closeQuietly(outputStream);
            IoUtils.disconnectQuietly(httpURLConnection);
            return result;
        } catch (SslConfigException e) {
            ScanLog.warn(tag, iaq.L.a(6209));
            HttpResult result = new HttpResult(-101, failureMessage);
            IoUtils.closeQuietly(bufferedOutputStream);
            IoUtils.closeQuietly(outputStream);
            if (httpURLConnection != null) {
                IoUtils.disconnectQuietly(httpURLConnection);
            }
            return result;
        } catch (SecurityException e) {
            ScanLog.warn(tag, iaq.L.a(6208));
            HttpResult result = new HttpResult(responseCode, failureMessage);
            IoUtils.closeQuietly(bufferedOutputStream);
            IoUtils.closeQuietly(outputStream);
            if (httpURLConnection != null) {
                IoUtils.disconnectQuietly(httpURLConnection);
            }
            return result;
        } catch (SSLPeerUnverifiedException e) {
            ScanLog.warn(tag, iaq.L.a(6207));
            HttpResult result = new HttpResult(responseCode, failureMessage);
            IoUtils.closeQuietly(bufferedOutputStream);
            IoUtils.closeQuietly(outputStream);
            if (httpURLConnection != null) {
                IoUtils.disconnectQuietly(httpURLConnection);
            }
            return result;
        } catch (SSLHandshakeException e) {
            ScanLog.warn(tag, iaq.L.a(6206));
            HttpResult result = new HttpResult(responseCode, failureMessage);
            IoUtils.closeQuietly(bufferedOutputStream);
            IoUtils.closeQuietly(outputStream);
            if (httpURLConnection != null) {
                IoUtils.disconnectQuietly(httpURLConnection);
            }
            return result;
        } catch (ConnectException e) {
            ScanLog.warn(tag, iaq.L.a(6205));
            HttpResult result = new HttpResult(responseCode, failureMessage);
            IoUtils.closeQuietly(bufferedOutputStream);
            IoUtils.closeQuietly(outputStream);
            if (httpURLConnection != null) {
                IoUtils.disconnectQuietly(httpURLConnection);
            }
            return result;
        } catch (UnknownHostException e) {
            ScanLog.warn(tag, iaq.L.a(6204));
            HttpResult result = new HttpResult(responseCode, failureMessage);
            IoUtils.closeQuietly(bufferedOutputStream);
            IoUtils.closeQuietly(outputStream);
            if (httpURLConnection != null) {
                IoUtils.disconnectQuietly(httpURLConnection);
            }
            return result;
        } catch (IOException e) {
            ScanLog.warn(tag, iaq.L.a(6203));
            HttpResult httpResult3 = new HttpResult(responseCode, failureMessage);
            IoUtils.closeQuietly(bufferedOutputStream);
            IoUtils.closeQuietly(outputStream);
            if (httpURLConnection != null) {
                IoUtils.disconnectQuietly(httpURLConnection);
            }
            return httpResult3;
        } catch (Throwable th) {
            IoUtils.closeQuietly(bufferedOutputStream);
            IoUtils.closeQuietly(outputStream);
            if (httpURLConnection != null) {
                IoUtils.disconnectQuietly(httpURLConnection);
            }
            throw th;
        }
    }

    /**
     * Returns null only for an empty URL; IOException from opening and SslConfigException from
     * configureHttps propagate to request. HTTPS is configured before any request property is set.
     * Connect and read timeouts are 15000 ms each, and doOutput must be true for getOutputStream
     * to be allowed.
     */
    public static HttpURLConnection createConnection(String url, int contentLength, Map<String, String> headers, String method) throws SslConfigException, IOException {
        if (TextUtils.isEmpty(url)) {
            ScanLog.error(iaq.L.a(6210), iaq.L.a(6211));
            return null;
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        configureHttps(httpURLConnection);
        httpURLConnection.setRequestMethod(method);
        httpURLConnection.setConnectTimeout(15000);
        httpURLConnection.setReadTimeout(15000);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setRequestProperty(iaq.L.a(6212), iaq.L.a(6213));
        // The second fixed header carries contentLength as decimal text.
        httpURLConnection.setRequestProperty(iaq.L.a(6214), String.valueOf(contentLength));
        httpURLConnection.setRequestProperty(iaq.L.a(6215), iaq.L.a(6216));
        // Caller headers are set after the fixed ones, so a caller key equal to a fixed name
        // replaces its value; null or empty keys are skipped.
        if (!(headers == null || headers.size() < 1)) {
            for (Map.Entry entry : headers.entrySet()) {
                String key = (String) entry.getKey();
                if (!(key == null || TextUtils.isEmpty(key))) {
                    httpURLConnection.setRequestProperty(key, (String) entry.getValue());
                }
            }
        }
        return httpURLConnection;
    }

    /**
     * Plain HTTP connections pass through unchanged. For HTTPS the socket factory must come from
     * TlsSocketFactory for the app context and be an SSLSocketFactory, otherwise
     * SslConfigException is thrown; the connection then also uses StrictHostnameVerifier for host
     * name checks.
     */
    public static void configureHttps(HttpURLConnection httpURLConnection) throws SslConfigException {
        if (httpURLConnection instanceof HttpsURLConnection) {
            SocketFactory instance = TlsSocketFactory.getInstance(AppContextHolder.getContext());
            if (instance == null || !(instance instanceof SSLSocketFactory)) {
                throw new SslConfigException(iaq.L.a(6217));
            }
            ((HttpsURLConnection) httpURLConnection).setSSLSocketFactory((SSLSocketFactory) instance);
            ((HttpsURLConnection) httpURLConnection).setHostnameVerifier(new StrictHostnameVerifier());
        }
    }

    /**
     * HttpURLConnection raises IOException from getInputStream for error statuses; then the body
     * becomes a constant and the code is logged. getResponseCode in that branch may itself throw,
     * and that IOException leaves this method. The stream is closed in finally even if it was
     * never opened.
     */
    public static String readResponse(HttpURLConnection httpURLConnection) throws IOException {
        String response;
        InputStream inputStream = null;
        try {
            inputStream = httpURLConnection.getInputStream();
            response = IoUtils.readStreamToString(inputStream);
        } catch (IOException e) {
            int responseCode = httpURLConnection.getResponseCode();
            response = iaq.L.a(6220);
            ScanLog.warn(iaq.L.a(6218), iaq.L.a(6219) + responseCode);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        return response;
    }

    /**
     * Checked exception thrown only by configureHttps; request turns it into result code -101.
     */
    private static class SslConfigException extends Exception {
        public SslConfigException(String message) {
            super(message);
        }
    }
}

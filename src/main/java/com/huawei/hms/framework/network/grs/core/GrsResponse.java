package com.huawei.hms.framework.network.grs.core;

import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import StringDecoder.StringLookup;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built either from an HTTP result, which is parsed at once in the constructor, or from an
 * exception. Result code 2 and error code 9001 are the defaults until parsing sets others.
 */
public class GrsResponse {
    /**
     * Log tag for this class.
     */
    private static final String TAG = null;

    static {
        // String table setup for this class
        StringLookup.init(GrsResponse.class, 117);
    }

    /**
     * Error code received in the response message, only set on failure.
     */
    private int errorCode;
    /**
     * Extra JSON object received in the response message.
     */
    private String extraJson;
    /**
     * Result code parsed from the response message.
     */
    private int resultCode;
    /**
     * Value set through {@link #setMaxAge(long)}.
     */
    private long maxAge;
    /**
     * Value set through {@link #setExpires(long)}.
     */
    private long expires;
    /**
     * Retry-after duration from the response headers, in milliseconds.
     */
    private long cacheMillis;
    /**
     * Point in time of the response.
     */
    private long timestamp;
    /**
     * Expire time parsed, as a point in time in milliseconds.
     */
    private String expireTime;
    /**
     * Url obtained from the response headers.
     */
    private String url;
    /**
     * Address of the server this response came from.
     */
    private String domain;
    /**
     * HTTP response status code, i.e. 200/304.
     */
    private int statusCode;
    /**
     * HTTP response headers.
     */
    private Map<String, List<String>> headers;
    /**
     * HTTP response message body.
     */
    private byte[] body;
    /**
     * Exception raised by the request.
     */
    private Exception exception;

    public GrsResponse(int statusCode, Map<String, List<String>> headers, byte[] body, long timestamp) {
        resultCode = 2;
        errorCode = 9001;
        expireTime = StringLookup.get(7194);
        // The URL starts as the same default string as the expire time. It changes only when a
        // location header is present.
        url = expireTime;
        this.statusCode = statusCode;
        this.headers = headers;
        // wrap(...).array() returns the given array itself, so the caller's array is kept without
        // a copy. A null body throws here.
        this.body = ByteBuffer.wrap(body).array();
        this.timestamp = timestamp;
        parseResponse();
    }

    public GrsResponse(Exception e, long timestamp) {
        // Status 0 matches none of the 200, 304 or 503 checks, so nothing is parsed and the result
        // stays 2.
        this.statusCode = 0;
        this.resultCode = 2;
        this.errorCode = 9001;
        expireTime = StringLookup.get(7195);
        url = expireTime;
        this.exception = e;
        this.timestamp = timestamp;
    }

    /**
     * Get expire time of this response.
     */
    public String getExpireTime() {
        return expireTime;
    }

    /**
     * Get HTTP status code.
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Get error code.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Get exception.
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Get URL.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Gets result code.
     */
    public int getResultCode() {
        return resultCode;
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    private void setErrorDesc(String errorDesc) {
    }

    private void setExtraDesc(String extraDesc) {
    }

    private void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public void setRetryCount(int retryCount) {
    }

    /**
     * Sets the retry-after duration in milliseconds.
     */
    private void setCacheMillis(long cacheMillis) {
        this.cacheMillis = cacheMillis;
    }

    /**
     * Called to set maxAge.
     */
    public void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    /**
     * Called to set Expires.
     */
    public void setExpires(long expires) {
        this.expires = expires;
    }

    /**
     * Sets expire time of response.
     */
    private void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Called to set Url.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Called to set Domain.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Parses HTTP location header and set URL for this response.
     */
    private void parseLocationHeader(Map<String, String> headers) {
        String locationKey = StringLookup.get(7196);
        boolean containsLocation = headers.containsKey(locationKey);
        String locationStr;
        if (containsLocation) {
            locationStr = headers.get(locationKey);
            if (!TextUtils.isEmpty(locationStr)) {
                Logger.i(TAG, StringLookup.get(7197));
                setUrl(locationStr);
            } else {
                Logger.i(TAG, StringLookup.get(7198));
            }
        } else {
            Logger.i(TAG, StringLookup.get(7199));
        }
    }

    /**
     * Parses HTTP expires header and set expire time for this response.
     */
    private void parseExpiresHeader(Map<String, String> headers) {
        long expiredTime = 0;
        String maxAgeKey = StringLookup.get(7200);
        // When the first header is present, the expires header is ignored, even if the first one
        // yields no number.
        if (headers.containsKey(maxAgeKey)) {
            String maxAgeStr = headers.get(maxAgeKey);
            if (!TextUtils.isEmpty(maxAgeStr)) {
                String maxAgePrefix = StringLookup.get(7201);
                if (maxAgeStr.contains(maxAgePrefix)) {
                    try {
                        // Digits are read from 8 characters past the start of the prefix. Any
                        // trailing text makes parsing fail and leaves 0.
                        expiredTime = Long.parseLong(maxAgeStr.substring(maxAgeStr.indexOf(maxAgePrefix) + 8));
                        Logger.v(TAG, StringLookup.get(7202), expiredTime);
                    } catch (NumberFormatException e) {
                        Logger.w(TAG, StringLookup.get(7203), e);
                    }
                }
            }
        } else {
            String expiresKey = StringLookup.get(7204);
            if (headers.containsKey(expiresKey)) {
                String expiredTimeStr = headers.get(expiresKey);
                Logger.v(TAG, StringLookup.get(7205), expiredTimeStr);
                DateFormat format = new SimpleDateFormat(StringLookup.get(7206), Locale.ROOT);
                String dateKey = StringLookup.get(7207);
                String dateTimeStr = headers.containsKey(dateKey) ? headers.get(dateKey) : null;
                try {
                    Date expire = format.parse(expiredTimeStr);
                    // Without a date header the local clock is the reference. Example: expire
                    // 3600000 ms after the date gives 3600 s.
                    Date dateTime = TextUtils.isEmpty(dateTimeStr) ? new Date() : format.parse(dateTimeStr);
                    expiredTime = (expire.getTime() - dateTime.getTime()) / 1000;
                } catch (ParseException e) {
                    Logger.w(TAG, StringLookup.get(7208), e);
                }
            } else {
                Logger.i(TAG, StringLookup.get(7209));
            }
        }
        // Keep values within (0, 30 days], otherwise use one day
        expiredTime = (expiredTime > 0 && expiredTime <= 2592000) ? expiredTime : 86400;
        long expiredTimeMillis = expiredTime * 1000;
        Logger.i(TAG, StringLookup.get(7210), expiredTimeMillis);
        // Stored as an absolute time in epoch milliseconds. Example: 3600 s gives now plus
        // 3600000.
        setExpireTime(String.valueOf(expiredTimeMillis + System.currentTimeMillis()));
    }

    /**
     * Parses the HTTP retry header; a missing or invalid value gives zero.
     */
    private void parseRetryAfter(Map<String, String> headers) {
        long retryAfterTime = 0;
        String retryAfterKey = StringLookup.get(7211);
        if (headers.containsKey(retryAfterKey)) {
            String retryTimeStr = headers.get(retryAfterKey);
            if (!TextUtils.isEmpty(retryTimeStr)) {
                try {
                    retryAfterTime = Long.parseLong(retryTimeStr);
                } catch (NumberFormatException e) {
                    Logger.w(TAG, StringLookup.get(7212), e);
                }
            }
        }
        Logger.v(TAG, StringLookup.get(7213), retryAfterTime * 1000);
        // Seconds are converted to milliseconds. Example: 120 gives 120000; a missing or bad value
        // gives 0.
        setCacheMillis(retryAfterTime * 1000);
    }

    /**
     * Parses the HTTP body.
     */
    private void parseBody() {
        String thirdExtraDescKey = StringLookup.get(7214);
        String errorDescKey = StringLookup.get(7215);
        String errorCodeKey = StringLookup.get(7216);
        String retKey = StringLookup.get(7217);
        String resultKey = StringLookup.get(7218);
        // A 304 response gets result 1 without reading the body. Any other non-200 status gets 2.
        if (isNotModified()) {
            Logger.i(TAG, StringLookup.get(7219));
            setResultCode(1);
            return;
        }
        if (!isSuccess()) {
            Logger.i(TAG, StringLookup.get(7220));
            setResultCode(2);
            return;
        }
        try {
            // Result codes: 1 success, 2 failure, 0 failure carrying extra JSON, -1 no result field
            int resCode;
            final String responseStr = StringUtils.byte2Str(body);
            JSONObject responseJson = new JSONObject(responseStr);
            if (responseJson.has(resultKey)) {
                // The result field takes precedence over the ret field. Success means result
                // equals 1 or ret equals 0.
                resCode = (responseJson.getInt(resultKey) != 1) ? 2 : 1;
            } else if (responseJson.has(retKey)) {
                resCode = (responseJson.getInt(retKey) != 0) ? 2 : 1;
            } else {
                Logger.e(TAG, StringLookup.get(7221));
                resCode = -1;
            }
            String extraJsonKey = StringLookup.get(7222);
            // Any non-success result that carries extra JSON becomes 0, including -1.
            if (resCode != 1 && responseJson.has(extraJsonKey)) {
                resCode = 0;
            }
            setResultCode(resCode);
            String defaultValue = StringLookup.get(7223);
            switch (resCode) {
                case 1:
                case 0:
                    // A value under the extra key that is not an object throws, which forces
                    // result 2 below.
                    setExtraJson(responseJson.has(extraJsonKey) ? responseJson.getJSONObject(extraJsonKey).toString() : defaultValue);
                    setExtraDesc(responseJson.has(thirdExtraDescKey) ? responseJson.getJSONObject(thirdExtraDescKey).toString() : defaultValue);
                    break;
                default:
                    setErrorCode(responseJson.has(errorCodeKey) ? responseJson.getInt(errorCodeKey) : 9001);
                    setErrorDesc(responseJson.has(errorDescKey) ? responseJson.getString(errorDescKey) : defaultValue);
            }
        } catch (JSONException e) {
            Logger.w(TAG, StringLookup.get(7224), StringUtils.anonymizeMessage(e.getMessage()));
            setResultCode(2);
        }
    }

    /**
     * Parsing HTTP headers.
     */
    private void parseHeaders() {
        // Headers are read only for 200, 304 and 503. For other codes, expireTime keeps its
        // default and cacheMillis stays 0.
        if (isSuccess() || isServiceUnavailable() || isNotModified()) {
            Map<String, String> processedHeaders = flattenHeaders();
            // With no headers, expireTime keeps its default instead of the one-day fallback.
            if (processedHeaders.size() <= 0) {
                Logger.w(TAG, StringLookup.get(7225));
                return;
            }
            if (isSuccess() || isNotModified()) {
                parseExpiresHeader(processedHeaders);
                parseLocationHeader(processedHeaders);
            }
            if (isServiceUnavailable()) {
                parseRetryAfter(processedHeaders);
            }
        }
    }

    private Map<String, String> flattenHeaders() {
        Map<String, String> processedHeaders = new HashMap<>(16);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, List<String>> item : headers.entrySet()) {
                String headerField = item.getKey();
                for (String hStr : item.getValue()) {
                    // Only the last value of a repeated header is kept. Names are matched with
                    // their case as received.
                    processedHeaders.put(headerField, hStr);
                }
            }
        } else {
            Logger.v(TAG, StringLookup.get(7227));
        }
        return processedHeaders;
    }

    private void parseResponse() {
        parseHeaders();
        parseBody();
    }

    /**
     * Get max age.
     */
    public long getMaxAge() {
        return maxAge;
    }

    /**
     * Get expires value.
     */
    public long getExpires() {
        return expires;
    }

    /**
     * Get timestamp of response.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Get extra json string.
     */
    public String getExtraJson() {
        return extraJson;
    }

    /**
     * Get retry-after duration in milliseconds.
     */
    public long getCacheMillis() {
        return cacheMillis;
    }

    /**
     * Get the address of the server this response came from.
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Is not modified, http status 304.
     */
    public boolean isNotModified() {
        return this.statusCode == 304;
    }

    /**
     * Is unavailable, http status 503.
     */
    public boolean isServiceUnavailable() {
        return this.statusCode == 503;
    }

    /**
     * Is success, http status 200.
     */
    public boolean isSuccess() {
        return this.statusCode == 200;
    }
}

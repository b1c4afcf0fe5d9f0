/*
 * Three mutable country fields that getGrsReqParamJoint turns into a URL query string and
 * getGrsParasKey turns into a cache key. Both use the same joining, so the two stay consistent.
 * Fields are appended in a fixed order and empty ones are left out, so a null field and an empty
 * field give the same string.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The countries a route query is made for. The same fields give the query string sent to the
 * route servers and the key under which answers, running tasks and back-offs are kept.
 */
public class GrsBaseInfo {
    private String serCountry;
    private String regCountry;
    private String issueCountry;

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public void setRegCountry(String regCountry) {
        this.regCountry = regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }

    /**
     * The key of this query for the app: its package name and the same fields as the query string.
     */
    public String getGrsParasKey(boolean withRegCountry, boolean withIssueCountry, Context context) {
        // A null context leaves the app name null, which append then omits, so the key starts at
        // the service country.
        return getGrsReqParamJoint(withRegCountry, withIssueCountry,
            context == null ? null : context.getPackageName(), context);
    }

    /**
     * Joins the non-empty fields as URL-encoded name=value pairs with '&': the app name, the
     * service country, and the registration and issue countries when asked for.
     */
    public String getGrsReqParamJoint(boolean withRegCountry, boolean withIssueCountry, String appName,
        Context context) {
        StringBuilder sb = new StringBuilder();
        append(sb, "appName", appName);
        append(sb, "ser_country", serCountry);
        if (withRegCountry) {
            append(sb, "reg_country", regCountry);
        }
        if (withIssueCountry) {
            append(sb, "issue_country", issueCountry);
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String name, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // The separator goes only before a second or later pair, so a skipped appName leaves no
        // leading '&'; app "a", service "CN", empty registration and issue "DE" give
        // appName=a&ser_country=CN&issue_country=DE.
        if (sb.length() > 0) {
            sb.append('&');
        }
        try {
            sb.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this unchecked rethrow marks
            // a case that should not occur.
            throw new IllegalStateException(e);
        }
    }
}

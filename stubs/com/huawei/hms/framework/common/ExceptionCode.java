// Stand-in for the HMS base SDK's network error codes (com.huawei.hms.framework.common.ExceptionCode):
// a small code per kind of failure.
package com.huawei.hms.framework.common;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class ExceptionCode {
    public static final int OTHER = 0;
    public static final int TIMEOUT = 1;
    public static final int UNKNOWN_HOST = 2;
    public static final int SSL = 3;
    public static final int CONNECT = 4;
    public static final int IO = 5;

    public static int getErrorCodeFromException(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return TIMEOUT;
        } else if (e instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        } else if (e instanceof SSLException) {
            return SSL;
        } else if (e instanceof ConnectException) {
            return CONNECT;
        }
        return e instanceof IOException ? IO : OTHER;
    }
}

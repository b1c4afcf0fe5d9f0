// Stands in for the HMS secure TLS socket factory (outside code): hands on to the platform's
// default SSL socket factory.
package com.huawei.hms.scankit.barcode;

import android.content.Context;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

public final class TlsSocketFactory {
    private TlsSocketFactory() {
    }

    /**
     * The context argument is ignored.
     */
    public static SocketFactory getInstance(Context context) {
        return SSLSocketFactory.getDefault();
    }
}

// Stand-in for the HMS base SDK's stream helpers (com.huawei.hms.utils.IOUtils).
package com.huawei.hms.utils;

import java.io.IOException;
import java.io.InputStream;

public class IOUtils {
    public static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}

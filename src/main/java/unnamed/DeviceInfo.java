/*
 * Builds a device identifier that is the same on every call by hashing four build properties into
 * a UUID.
 */
package unnamed;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A stable identifier of this device, built from its build properties.
 */
final class DeviceInfo {
    private DeviceInfo() {
    }

    static String getId() {
        String source = Build.FINGERPRINT + '/' + Build.HARDWARE + '/' + Build.BOARD + '/' + Build.MODEL;
        // nameUUIDFromBytes gives a name-based (type 3, MD5) UUID, so equal property text always
        // yields the same id.
        return UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString();
    }
}

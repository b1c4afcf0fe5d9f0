package unnamed;

import java.lang.reflect.Field;

/**
 * Picks an implementation depending on the SDK version.
 */
public class VersionGuard extends PlatformImplementations {
    private final boolean isAtLeast(int requiredLevel) {
        Integer current = SdkVersionHolder.ONLY_AVAILABLE_ON_Q_OR_NEWER;
        // An unknown SDK version counts as new enough, so the newer implementation is picked.
        return current == null || current.intValue() >= requiredLevel;
    }

    // Holds the SDK version read by reflection, or null when it is unavailable
    private static final class SdkVersionHolder {
        public static final SdkVersionHolder INSTANCE = new SdkVersionHolder();

        public static final Integer ONLY_AVAILABLE_ON_Q_OR_NEWER;

        static {
            Integer sdkInt = null;
            try {
                String className = Strings.StringLookup.a(0x451c);
                String fieldName = Strings.StringLookup.a(0x451d);
                Class clazz = Class.forName(className);
                Field field = clazz.getField(fieldName);
                Object value = field.get((Object) null);

                if (value instanceof Integer) {
                    sdkInt = (Integer) value;
                }
            } catch (Throwable ignored) {
            }

            // A non-positive value or a non-Integer field becomes null, meaning unknown.
            ONLY_AVAILABLE_ON_Q_OR_NEWER = sdkInt != null && sdkInt.intValue() > 0 ? sdkInt : null;
        }
    }

    @Override
    public PlatformRandom defaultPlatformRandom() {
        // NewerPlatformRandom is used at level 34 or higher, or when the level is unknown.
        return isAtLeast(0x22) ? new NewerPlatformRandom() : super.defaultPlatformRandom();
    }
}

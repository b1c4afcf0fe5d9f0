package unnamed;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base for one key type. It maps each primitive class to a single factory, and the first factory's
 * class becomes the primary primitive.
 */
public abstract class KeyTypeManager {
    private final Class keyClass;
    private final Class primitiveClass;
    private final Map primitivesByClass;

    /**
     * Parses, validates and creates keys from a format message of the class given to the
     * constructor.
     */
    public static abstract class KeyFormatter {
        private final Class keyClass;

        public static final class KeyAndVariant {
            public Object key;
            public KeyTemplateSpec.Variant variant;

            public KeyAndVariant(Object object, KeyTemplateSpec.Variant variant) {
                this.key = object;
                this.variant = variant;
            }
        }

        public KeyFormatter(Class cls) {
            this.keyClass = cls;
        }

        public abstract MessageLiteType createKey(MessageLiteType messageLiteType);

        public final Class getFormatClass() {
            return this.keyClass;
        }

        /**
         * By default there are no named formats.
         */
        public Map getFormats() {
            return Collections.emptyMap();
        }

        public abstract MessageLiteType parseFormat(SerializedBytes data) throws InvalidDataException;

        public abstract void validateFormat(MessageLiteType messageLiteType) throws GeneralSecurityException;
    }

    /**
     * A primitive class may appear only once; a duplicate throws IllegalArgumentException. With no
     * factories, the primary primitive is Void.class. The map cannot be changed after
     * construction.
     */
    protected KeyTypeManager(Class cls, PrimitiveFactory... primitives) {
        this.keyClass = cls;
        Map hashMap = new HashMap();
        for (PrimitiveFactory factory : primitives) {
            if (hashMap.containsKey(factory.getPrimitiveClass())) {
                throw new IllegalArgumentException(Strings.StringLookup.get(7421) + factory.getPrimitiveClass().getCanonicalName());
            }
            hashMap.put(factory.getPrimitiveClass(), factory);
        }
        if (primitives.length > 0) {
            this.primitiveClass = primitives[0].getPrimitiveClass();
        } else {
            this.primitiveClass = Void.class;
        }
        this.primitivesByClass = Collections.unmodifiableMap(hashMap);
    }

    /**
     * Defaults to not FIPS compatible. Subclasses override this to claim compatibility.
     */
    public FipsStatus.Compatibility fipsCompatibility() {
        return FipsStatus.Compatibility.ALGORITHM_NOT_FIPS;
    }

    public final Class getFirstPrimitiveClass() {
        return this.primitiveClass;
    }

    public final Class getKeyClass() {
        return this.keyClass;
    }

    public abstract String getKeyType();

    public abstract KeyDescriptor.MaterialType getKeyMaterialType();

    /**
     * An unsupported class throws IllegalArgumentException, not GeneralSecurityException.
     */
    public final Object getPrimitive(MessageLiteType messageLite, Class primitiveClass) throws GeneralSecurityException {
        PrimitiveFactory factory = (PrimitiveFactory) this.primitivesByClass.get(primitiveClass);
        if (factory != null) {
            return factory.create(messageLite);
        }
        throw new IllegalArgumentException(Strings.StringLookup.get(7422) + primitiveClass.getCanonicalName() + Strings.StringLookup.get(7423));
    }

    public abstract KeyFormatter getKeyFormats();

    public abstract void validateKey(MessageLiteType messageLite) throws GeneralSecurityException;

    public abstract MessageLiteType parseKey(SerializedBytes data) throws InvalidDataException;

    /**
     * Read-only view, backed by the unmodifiable map.
     */
    public final Set supportedPrimitives() {
        return this.primitivesByClass.keySet();
    }
}

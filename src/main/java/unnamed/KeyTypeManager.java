/*
 * A key type definition in Tink's style. It ties a protobuf key class to factories that build
 * primitive objects from parsed keys, and leaves parsing, validation, the type name and key
 * creation to subclasses. The constructor fills a map from primitive class to factory once, and it
 * is read-only after that. getPrimitive picks a factory by the requested class and hands it the
 * key message. KeyFormatter covers the format side: parsing and checking a format message, then
 * creating a key from it.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.config.internal.TinkFipsUtil;
import com.google.crypto.tink.proto.KeyData;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

public abstract class KeyTypeManager {
    private final Class keyClass;
    private final Class primitiveClass;
    /**
     * Holds one factory per primitive class; it cannot be changed after construction.
     */
    private final Map primitivesByClass;

    public static abstract class KeyFormatter {
        /**
         * The protobuf class of the key format message this formatter parses.
         */
        private final Class keyClass;

        /**
         * Pairs a key or format object with the output prefix type used when creating keys from
         * it.
         */
        public static final class KeyAndVariant {
            public Object key;
            public KeyTemplate.OutputPrefixType variant;

            public KeyAndVariant(Object object, KeyTemplate.OutputPrefixType variant) {
                this.key = object;
                this.variant = variant;
            }
        }

        public KeyFormatter(Class cls) {
            this.keyClass = cls;
        }

        public abstract MessageLite createKey(MessageLite messageLiteType);

        public final Class getFormatClass() {
            return this.keyClass;
        }

        /**
         * No named formats by default; subclasses may return a map of them.
         */
        public Map getFormats() {
            return Collections.emptyMap();
        }

        public abstract MessageLite parseFormat(ByteString data) throws InvalidProtocolBufferException;

        public abstract void validateFormat(MessageLite messageLiteType) throws GeneralSecurityException;
    }

    protected KeyTypeManager(Class cls, PrimitiveFactory... primitives) {
        this.keyClass = cls;
        Map hashMap = new HashMap();
        for (PrimitiveFactory factory : primitives) {
            // Two factories for the same primitive class are rejected, so each class maps to
            // exactly one factory.
            if (hashMap.containsKey(factory.getPrimitiveClass())) {
                throw new IllegalArgumentException(Strings.StringLookup.get(7421) + factory.getPrimitiveClass().getCanonicalName());
            }
            hashMap.put(factory.getPrimitiveClass(), factory);
        }
        // The first factory's primitive class becomes the primary one; with no factories it is
        // Void.class.
        if (primitives.length > 0) {
            this.primitiveClass = primitives[0].getPrimitiveClass();
        } else {
            this.primitiveClass = Void.class;
        }
        // Wrapped as unmodifiable, so the set returned by supportedPrimitives cannot be changed by
        // callers.
        this.primitivesByClass = Collections.unmodifiableMap(hashMap);
    }

    /**
     * Reports not FIPS-compatible unless a subclass overrides this.
     */
    public TinkFipsUtil.AlgorithmFipsCompatibility fipsCompatibility() {
        return TinkFipsUtil.AlgorithmFipsCompatibility.ALGORITHM_NOT_FIPS;
    }

    public final Class getFirstPrimitiveClass() {
        return this.primitiveClass;
    }

    public final Class getKeyClass() {
        return this.keyClass;
    }

    public abstract String getKeyType();

    public abstract KeyData.KeyMaterialType getKeyMaterialType();

    public final Object getPrimitive(MessageLite messageLite, Class primitiveClass) throws GeneralSecurityException {
        // An unsupported primitive class throws IllegalArgumentException rather than
        // GeneralSecurityException.
        PrimitiveFactory factory = (PrimitiveFactory) this.primitivesByClass.get(primitiveClass);
        if (factory != null) {
            return factory.create(messageLite);
        }
        throw new IllegalArgumentException(Strings.StringLookup.get(7422) + primitiveClass.getCanonicalName() + Strings.StringLookup.get(7423));
    }

    public abstract KeyFormatter getKeyFormats();

    public abstract void validateKey(MessageLite messageLite) throws GeneralSecurityException;

    public abstract MessageLite parseKey(ByteString data) throws InvalidProtocolBufferException;

    public final Set supportedPrimitives() {
        return this.primitivesByClass.keySet();
    }
}

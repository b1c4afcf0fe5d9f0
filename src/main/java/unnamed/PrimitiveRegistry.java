/*
 * An immutable lookup of key converters and primitive factories, assembled by the nested Builder.
 * One map is keyed by a key class and primitive class pair, and turns a Key into a primitive
 * through its KeyConverter. The other is keyed by each PrimitiveFactory's getKeyClass, and builds
 * primitives from a PrimitiveBundle. Lookups for unregistered classes throw
 * GeneralSecurityException. A Builder can be seeded from an existing registry to extend it without
 * changing that registry.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import com.google.crypto.tink.Key;

public class PrimitiveRegistry
{
    /**
     * KeyTypePair-to-KeyConverter entries, filled from the builder's keyManagers map.
     */
    private final Map primitiveMap;
    /**
     * Class-to-PrimitiveFactory entries keyed by each factory's getKeyClass, filled from the
     * builder's primitiveManagers map.
     */
    private final Map keyManagerMap;
    
    private PrimitiveRegistry(final Builder builder) {
        // The maps are copied, so later builder calls do not change a registry that was already
        // built.
        this.primitiveMap = new HashMap(builder.keyManagers);
        this.keyManagerMap = new HashMap(builder.primitiveManagers);
    }
    
    /**
     * The argument is matched against the factories' key classes, and the matching factory's
     * primitive class is returned.
     */
    public Class getPrimitiveClass(final Class clazz) throws GeneralSecurityException {
        if (!this.keyManagerMap.containsKey(clazz)) {
            throw new GeneralSecurityException(StringDecoder.Table.decode(11887) + clazz + StringDecoder.Table.decode(11888));
        }
        return ((PrimitiveFactory)this.keyManagerMap.get(clazz)).getPrimitiveClass();
    }
    
    public Object primitiveFor(final Key key, final Class clazz) throws GeneralSecurityException {
        // The lookup uses the key's runtime class, so a subclass of a registered key class does
        // not match.
        final KeyTypePair keyTypePair = new KeyTypePair(key.getClass(), clazz);
        if (!this.primitiveMap.containsKey(keyTypePair)) {
            throw new GeneralSecurityException(StringDecoder.Table.decode(11889) + keyTypePair + StringDecoder.Table.decode(11890));
        }
        return ((KeyConverter)this.primitiveMap.get(keyTypePair)).convert(key);
    }
    
    public Object createPrimitive(final PrimitiveBundle bundle, final Class clazz) throws GeneralSecurityException {
        if (!this.keyManagerMap.containsKey(clazz)) {
            throw new GeneralSecurityException(StringDecoder.Table.decode(11892) + clazz);
        }
        final PrimitiveFactory primitiveFactory = (PrimitiveFactory)this.keyManagerMap.get(clazz);
        // The bundle's primitive class must equal the factory's, checked in both directions, or
        // the call fails.
        if (!bundle.getPrimitiveClass().equals(primitiveFactory.getPrimitiveClass()) || !primitiveFactory.getPrimitiveClass().equals(bundle.getPrimitiveClass())) {
            throw new GeneralSecurityException(StringDecoder.Table.decode(11891));
        }
        return primitiveFactory.getPrimitive(bundle);
    }
    
    /**
     * Map key that combines both classes. Equality and hash use both classes, so one key class can
     * map to a different converter for each primitive class.
     */
    private static final class KeyTypePair
    {
        private final Class keyClass;
        private final Class primitiveClass;
        
        private KeyTypePair(final Class keyClass, final Class primitiveClass) {
            this.keyClass = keyClass;
            this.primitiveClass = primitiveClass;
        }
        
        @Override
        public boolean equals(final Object o) {
            if (!(o instanceof KeyTypePair)) {
                return false;
            }
            final KeyTypePair keyTypePair = (KeyTypePair)o;
            return keyTypePair.keyClass.equals(this.keyClass) && keyTypePair.primitiveClass.equals(this.primitiveClass);
        }
        
        @Override
        public int hashCode() {
            return Objects.hash(this.keyClass, this.primitiveClass);
        }
        
        @Override
        public String toString() {
            // Used in the failure messages of primitiveFor and addKeyManager.
            return this.keyClass.getSimpleName() + StringDecoder.Table.decode(9423) + this.primitiveClass.getSimpleName();
        }
    }
    
    public static final class Builder
    {
        private final Map keyManagers;
        private final Map primitiveManagers;
        
        public Builder() {
            this.keyManagers = new HashMap();
            this.primitiveManagers = new HashMap();
        }
        
        /**
         * Seeds the builder with copies of an existing registry's maps, so additions leave that
         * registry unchanged.
         */
        public Builder(final PrimitiveRegistry primitiveRegistry) {
            this.keyManagers = new HashMap(primitiveRegistry.primitiveMap);
            this.primitiveManagers = new HashMap(primitiveRegistry.keyManagerMap);
        }
        
        PrimitiveRegistry build() {
            return new PrimitiveRegistry(this);
        }
        
        /**
         * A pair already present is accepted only when the new converter equals the stored one in
         * both directions; the stored one is then kept. A different converter throws.
         */
        public Builder addKeyManager(final KeyConverter converter) throws GeneralSecurityException {
            if (converter == null) {
                throw new NullPointerException(StringDecoder.Table.decode(7667));
            }
            // The pair comes from the converter itself, so the caller cannot file it under other
            // classes.
            final KeyTypePair keyTypePair = new KeyTypePair(converter.getKeyClass(), converter.getPrimitiveClass());
            if (this.keyManagers.containsKey(keyTypePair)) {
                final KeyConverter existing = (KeyConverter)this.keyManagers.get(keyTypePair);
                if (!existing.equals(converter) || !converter.equals(existing)) {
                    throw new GeneralSecurityException(StringDecoder.Table.decode(7666) + keyTypePair);
                }
            }
            else {
                this.keyManagers.put(keyTypePair, converter);
            }
            return this;
        }
        
        public Builder addPrimitiveManager(final PrimitiveFactory primitiveFactory) throws GeneralSecurityException {
            if (primitiveFactory == null) {
                throw new NullPointerException(StringDecoder.Table.decode(7669));
            }
            final Class keyClass = primitiveFactory.getKeyClass();
            // Same duplicate rule as addKeyManager, keyed only by the factory's key class.
            if (this.primitiveManagers.containsKey(keyClass)) {
                final PrimitiveFactory existing = (PrimitiveFactory)this.primitiveManagers.get(keyClass);
                if (!existing.equals(primitiveFactory) || !primitiveFactory.equals(existing)) {
                    throw new GeneralSecurityException(StringDecoder.Table.decode(7668) + keyClass);
                }
            }
            else {
                this.primitiveManagers.put(keyClass, primitiveFactory);
            }
            return this;
        }
    }
}

/*
 * Exercises the crypto layer end to end. An AES-GCM cipher is checked against the JDK's AES-GCM.
 * Key type managers turn key messages into Aead primitives, and a primitive registry wraps several
 * Aeads into one and converts library keys. Also covered are a protobuf extension registry with
 * its shared instance and loader fallback, and factories that assemble objects from javax.inject
 * providers. The stub factories and wrapper defined here are registered in each test, and object
 * identity is checked with assertSame, so distinct instances show which input reached which field.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.aead.AesGcmParameters;
import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.subtle.AesGcmJce;
import com.google.crypto.tink.util.SecretBytes;
import com.google.protobuf.ByteString;
import com.google.protobuf.BytesValue;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;
import com.google.protobuf.WireFormat;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Provider;

import org.junit.Test;

/** K1-K4: the AEAD, the key-type and primitive registries, the extension registry and the injection factories. */
public class CryptoPrimitivesTest {
    /**
     * Sixteen ASCII bytes, so a valid AES-128 key length.
     */
    private static final byte[] KEY = bytes("0123456789abcdef");
    private static final byte[] AAD = bytes("header");

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void gcmCipherRoundTripsAndIsStandardAesGcm() throws Exception {
        // K1: nonce(12) || ciphertext || tag(16); a standard AES-GCM decrypts it.
        byte[] plaintext = bytes("three blocks and a bit of plaintext....");
        GcmCipher cipher = new GcmCipher(KEY);
        byte[] sealed = cipher.encrypt(plaintext, AAD);
        // The 28 extra bytes are the 12-byte nonce plus the 16-byte tag: the 39-byte plaintext
        // (two full AES blocks and 7 bytes) seals to 67 bytes.
        assertEquals(plaintext.length + 28, sealed.length);
        assertArrayEquals(plaintext, cipher.decrypt(sealed, AAD));
        // The same plaintext encrypted twice must give different output, so the nonce cannot be
        // fixed.
        assertFalse(Arrays.equals(sealed, cipher.encrypt(plaintext, AAD)));

        Cipher jdk = Cipher.getInstance("AES/GCM/NoPadding");
        // The first 12 sealed bytes serve as the IV with a 128-bit tag; doFinal then gets the
        // rest, because JCE expects the ciphertext and tag together.
        jdk.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(128, sealed, 0, 12));
        jdk.updateAAD(AAD);
        assertArrayEquals(plaintext, jdk.doFinal(sealed, 12, sealed.length - 12));
    }

    @Test
    public void gcmCipherRejectsTamperingShortInputAndBadKeys() throws Exception {
        GcmCipher cipher = new GcmCipher(KEY);
        byte[] sealed = cipher.encrypt(bytes("secret"), AAD);
        byte[] badTag = sealed.clone();
        // The last byte lies inside the tag.
        badTag[badTag.length - 1] ^= 1;
        assertThrows(AEADBadTagException.class, () -> cipher.decrypt(badTag, AAD));
        byte[] badBody = sealed.clone();
        // Byte 12 is the first ciphertext byte after the nonce.
        badBody[12] ^= 1;
        assertThrows(AEADBadTagException.class, () -> cipher.decrypt(badBody, AAD));
        assertThrows(AEADBadTagException.class, () -> cipher.decrypt(sealed, bytes("other")));
        assertThrows(AEADBadTagException.class, () -> new GcmCipher(bytes("fedcba9876543210")).decrypt(sealed, AAD));
        // 27 bytes is one short of nonce plus tag, so there is no room for even an empty
        // ciphertext.
        assertThrows(GeneralSecurityException.class, () -> cipher.decrypt(new byte[27], AAD));
        // Neither 10 nor 0 bytes is an AES key size, so construction itself fails.
        assertThrows(InvalidKeyException.class, () -> new GcmCipher(new byte[10]));
        assertThrows(InvalidKeyException.class, () -> new GcmCipher(new byte[0]));
    }

    /** Builds a GcmCipher from a key message holding the raw key bytes. */
    private static final class AeadFactory implements PrimitiveFactory {
        @Override
        public Object create(MessageLite key) throws GeneralSecurityException {
            // Only proto AesGcmKey messages are accepted; the cast fails for anything else. The
            // key bytes go straight to GcmCipher, which enforces the length.
            return new GcmCipher(((com.google.crypto.tink.proto.AesGcmKey) key).getKeyValue().toByteArray());
        }

        @Override
        public Object getPrimitive(KeyMaterial material) {
            // This factory only builds from a key message; AeadWrapper covers the other direction.
            throw new UnsupportedOperationException();
        }

        @Override
        public Class getPrimitiveClass() {
            return Aead.class;
        }

        @Override
        public Class getKeyClass() {
            return com.google.crypto.tink.proto.AesGcmKey.class;
        }
    }

    /** Wraps a bundle of Aeads: encrypts with the first, decrypts with whichever accepts. */
    private static class AeadWrapper implements PrimitiveFactory {
        @Override
        public Object getPrimitive(KeyMaterial material) {
            // The bundle's order matters: index 0 encrypts, and with an empty list encrypt would
            // fail on get(0).
            List primitives = ((PrimitiveBundle) material).getPrimitives();
            return new Aead() {
                @Override
                public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
                    return ((Aead) primitives.get(0)).encrypt(plaintext, associatedData);
                }

                @Override
                public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
                    // Keys are tried in list order and the first successful decrypt wins; any
                    // GeneralSecurityException just moves on to the next key.
                    for (Object primitive : primitives) {
                        try {
                            return ((Aead) primitive).decrypt(ciphertext, associatedData);
                        } catch (GeneralSecurityException e) {
                            // try the next key
                        }
                    }
                    throw new GeneralSecurityException("no key matched");
                }
            };
        }

        @Override
        public Object create(MessageLite key) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Class getPrimitiveClass() {
            return Aead.class;
        }

        @Override
        public Class getKeyClass() {
            // Used as the registration key: a second wrapper is refused only when it reports the
            // same key class, which is why a subclass returning Cipher2 can sit beside this one.
            return Aead.class;
        }
    }

    /**
     * An anonymous manager with a fixed type name and symmetric material. validateKey accepts
     * every key, so only GcmCipher checks key length. The varargs factories may be empty, and then
     * the first primitive class is Void.class.
     */
    private static KeyTypeManager manager(PrimitiveFactory... factories) {
        return new KeyTypeManager(com.google.crypto.tink.proto.AesGcmKey.class, factories) {
            @Override
            public String getKeyType() {
                return "aes-gcm";
            }

            @Override
            public KeyData.KeyMaterialType getKeyMaterialType() {
                return KeyData.KeyMaterialType.SYMMETRIC;
            }

            @Override
            public KeyFormatter getKeyFormats() {
                return null;
            }

            @Override
            public void validateKey(MessageLite key) {
            }

            @Override
            public MessageLite parseKey(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
                // Parses serialized bytes back into a key message, so a key can come either parsed
                // or as a message.
                return com.google.crypto.tink.proto.AesGcmKey.parseFrom(data);
            }
        };
    }

    private static com.google.crypto.tink.proto.AesGcmKey protoKey(byte[] key) {
        return com.google.crypto.tink.proto.AesGcmKey.newBuilder().setKeyValue(ByteString.copyFrom(key)).build();
    }

    @Test
    public void keyTypeManagerCreatesAPrimitiveAndTheRegistryWrapsASet() throws Exception {
        // K2: a key message becomes an Aead; a set of them is wrapped into one Aead.
        KeyTypeManager manager = manager(new AeadFactory());
        // One key takes the serialize-and-parse route, the other is passed as a message; both must
        // yield a working Aead.
        Aead first = (Aead) manager.getPrimitive(manager.parseKey(protoKey(KEY).toByteString()), Aead.class);
        Aead second = (Aead) manager.getPrimitive(protoKey(bytes("fedcba9876543210")), Aead.class);
        assertArrayEquals(bytes("hi"), first.decrypt(first.encrypt(bytes("hi"), AAD), AAD));

        PrimitiveRegistry registry = new PrimitiveRegistry.Builder().addPrimitiveManager(new AeadWrapper()).build();
        // first sits at index 0, so the wrapped Aead encrypts with it.
        List set = new ArrayList(Arrays.asList(first, second));
        Aead wrapped = (Aead) registry.createPrimitive(new PrimitiveBundle(Aead.class, set), Aead.class);
        // first fails the tag check on text sealed by second, and the wrapper falls through to
        // second.
        assertArrayEquals(bytes("old"), wrapped.decrypt(second.encrypt(bytes("old"), AAD), AAD));
        // first can read the wrapper's output, proving index 0 did the encryption.
        assertArrayEquals(bytes("new"), first.decrypt(wrapped.encrypt(bytes("new"), AAD), AAD));
        assertEquals(Aead.class, registry.getPrimitiveClass(Aead.class));
    }

    @Test
    public void keyTypeManagerRefusesUnknownAndDuplicatePrimitives() {
        KeyTypeManager manager = manager(new AeadFactory());
        assertEquals(Aead.class, manager.getFirstPrimitiveClass());
        // No factory of this manager makes Cipher2.
        assertThrows(IllegalArgumentException.class, () -> manager.getPrimitive(protoKey(KEY), Cipher2.class));
        // supportedPrimitives must be a read-only view.
        assertThrows(UnsupportedOperationException.class, () -> manager.supportedPrimitives().clear());
        // Two factories for the same primitive class are refused when the manager is built.
        assertThrows(IllegalArgumentException.class, () -> manager(new AeadFactory(), new AeadFactory()));
        assertEquals(Void.class, manager().getFirstPrimitiveClass());
    }

    @Test
    public void primitiveRegistryRefusesUnregisteredTypesAndMismatchedSets() throws Exception {
        PrimitiveRegistry registry = new PrimitiveRegistry.Builder().addPrimitiveManager(new AeadWrapper()).build();
        PrimitiveBundle aeads = new PrimitiveBundle(Aead.class, new ArrayList());
        // Only a wrapper keyed by Aead is registered, so Cipher2 is unknown for both lookups.
        assertThrows(GeneralSecurityException.class, () -> registry.createPrimitive(aeads, Cipher2.class));
        assertThrows(GeneralSecurityException.class, () -> registry.getPrimitiveClass(Cipher2.class));
        // The bundle declares Cipher2 while Aead is requested; the mismatch is refused even though
        // an Aead wrapper exists.
        assertThrows(GeneralSecurityException.class,
                () -> registry.createPrimitive(new PrimitiveBundle(Cipher2.class, new ArrayList()), Aead.class));
        // Starts from a copy of the registry's managers, so additions here must leave the built
        // registry unchanged.
        PrimitiveRegistry.Builder builder = new PrimitiveRegistry.Builder(registry);
        builder.addPrimitiveManager(new AeadWrapper() {
            @Override
            public Class getKeyClass() {
                return Cipher2.class;
            }
        });
        assertThrows(GeneralSecurityException.class, () -> registry.getPrimitiveClass(Cipher2.class));
        // The new registry maps the Cipher2 key class to the wrapper's primitive class, Aead.
        assertEquals(Aead.class, builder.build().getPrimitiveClass(Cipher2.class));
        // The copied Aead-keyed wrapper is already present, so another one is a duplicate.
        assertThrows(GeneralSecurityException.class, () -> builder.addPrimitiveManager(new AeadWrapper()));
        assertThrows(NullPointerException.class, () -> builder.addPrimitiveManager(null));
    }

    /** Turns a library AES-GCM key into a GcmCipher. */
    private static final class GcmConverter implements KeyConverter {
        @Override
        public Class getKeyClass() {
            return com.google.crypto.tink.aead.AesGcmKey.class;
        }

        @Override
        public Class getPrimitiveClass() {
            return Aead.class;
        }

        @Override
        public Object convert(com.google.crypto.tink.Key key) throws GeneralSecurityException {
            // InsecureSecretKeyAccess is the library's token for exposing raw secret bytes.
            com.google.crypto.tink.aead.AesGcmKey gcmKey = (com.google.crypto.tink.aead.AesGcmKey) key;
            return new GcmCipher(gcmKey.getKeyBytes().toByteArray(InsecureSecretKeyAccess.get()));
        }
    }

    @Test
    public void primitiveRegistryConvertsRegisteredKeysOnly() throws Exception {
        GcmConverter converter = new GcmConverter();
        // The same converter instance may be added twice, while a different instance for the same
        // key class is refused further down.
        PrimitiveRegistry.Builder builder = new PrimitiveRegistry.Builder().addKeyManager(converter).addKeyManager(converter);
        PrimitiveRegistry registry = builder.build();
        // NO_PREFIX with a 12-byte IV and a 16-byte tag makes the library expect exactly the
        // nonce, ciphertext and tag layout that GcmCipher writes.
        com.google.crypto.tink.aead.AesGcmKey key = com.google.crypto.tink.aead.AesGcmKey.builder()
                .setParameters(AesGcmParameters.builder().setKeySizeBytes(16).setIvSizeBytes(12).setTagSizeBytes(16)
                        .setVariant(AesGcmParameters.Variant.NO_PREFIX).build())
                .setKeyBytes(SecretBytes.randomBytes(16)).build();
        Aead aead = (Aead) registry.primitiveFor(key, Aead.class);
        // The library's own AES-GCM reads what the converted primitive wrote.
        assertArrayEquals(bytes("interop"), AesGcmJce.create(key).decrypt(aead.encrypt(bytes("interop"), AAD), AAD));
        // The converter is registered only for the Aead primitive class.
        assertThrows(GeneralSecurityException.class, () -> registry.primitiveFor(key, Cipher2.class));
        assertThrows(GeneralSecurityException.class, () -> builder.addKeyManager(new GcmConverter()));
        assertThrows(NullPointerException.class, () -> builder.addKeyManager(null));
    }

    @Test
    public void extensionRegistryFindsWhatWasAddedAndLoaderFallsBack() {
        // K3: a registry from the factory takes an extension and finds it by type and number.
        GeneratedMessageLite.GeneratedExtension extension = GeneratedMessageLite.newSingularGeneratedExtension(
                BytesValue.getDefaultInstance(), "", null, null, 100, WireFormat.FieldType.STRING, String.class);
        // create() gives a mutable registry; the extension added here extends BytesValue with
        // field number 100.
        ExtensionRegistry registry = LiteExtensionRegistry.create();
        registry.add(extension);
        assertSame(extension, registry.findExtension(BytesValue.getDefaultInstance(), 100));
        // A lookup must match both number and containing type: 101 misses on number, StringValue
        // on type.
        assertNull(registry.findExtension(BytesValue.getDefaultInstance(), 101));
        assertNull(registry.findExtension(com.google.protobuf.StringValue.getDefaultInstance(), 100));

        // The shared instance is a singleton that is empty and read-only, and it never sees
        // extensions added to other registries.
        ExtensionRegistry shared = ExtensionRegistry.getInstance();
        assertSame(shared, ExtensionRegistry.getInstance());
        assertNull(shared.findExtension(BytesValue.getDefaultInstance(), 100));
        assertThrows(UnsupportedOperationException.class, () -> shared.add(extension));

        // The full-runtime class is named by a hidden string, so the loader falls back.
        assertNull(RegistryLoader.getReflectedInstance());
        // With no reflected instance, the loader hands out DefaultRegistry.
        assertTrue(RegistryLoader.getDefaultInstance() instanceof DefaultRegistry);
    }

    /**
     * Counts every get(), so the tests can tell when a factory asks its providers.
     */
    private static <T> Provider<T> counting(T value, AtomicInteger calls) {
        return () -> {
            calls.incrementAndGet();
            return value;
        };
    }

    @Test
    public void factoriesBuildTheirObjectsFromTheirProviders() {
        // K4: each factory asks its providers on get() and builds a new object.
        AtomicInteger calls = new AtomicInteger();
        // Only identity is checked, so a wrapper around null is enough.
        Context context = new ContextWrapper(null);
        // Empty anonymous subclasses give two distinguishable clocks, so assertSame shows which
        // provider fed which field.
        Clock wall = new Clock() { };
        Clock monotonic = new Clock() { };
        TimedContextFactory timed = TimedContextFactory.create(
                counting(context, calls), counting(wall, calls), counting(monotonic, calls));
        TimedContext made = timed.get();
        assertSame(context, made.context);
        assertSame(wall, made.firstClock);
        assertSame(monotonic, made.secondClock);
        assertNotSame(made, timed.get());
        // Three providers asked on each of the two get() calls: 3 × 2 = 6.
        assertEquals(6, calls.get());

        Database first = new Database() { };
        Database second = new Database() { };
        PrimaryStrategy primary = new PrimaryStrategy() { };
        SecondaryStrategy secondary = new SecondaryStrategy() { };
        AtomicInteger nameCalls = new AtomicInteger();
        // A raw Provider, so the service's field can hold the provider itself.
        Provider name = counting("name", nameCalls);
        StrategyService service = StrategyServiceFactory.create(counting(first, calls), counting(second, calls),
                counting(primary, calls), counting(secondary, calls), name).get();
        assertSame(first, service.primaryDatabase);
        assertSame(second, service.secondaryDatabase);
        assertSame(primary, service.primaryStrategy);
        assertSame(secondary, service.secondaryStrategy);
        // The service keeps the provider, not its value; the zero count confirms it was never
        // called.
        assertSame(name, service.strategyName);
        assertEquals(0, nameCalls.get());
        // The raw provider types let a secondary strategy pass for a primary; the mismatch only
        // appears when get() casts the value.
        assertThrows(ClassCastException.class, () -> StrategyServiceFactory.create(counting(first, calls),
                counting(second, calls), counting(secondary, calls), counting(secondary, calls), name).get());

        PipelineSink sink = new PipelineSink() { };
        // The first three strings go into the settings object and the other five into the
        // pipeline's own fields, in order.
        PipelineOptions options = new PipelineOptions("p", "s", "t", "src", "pol", "lis", "sto", "tag");
        // The sink function must receive the very options object given to create.
        PipelineFactory factory = new PipelineFactory(opts -> {
            assertSame(options, opts);
            return sink;
        });
        Pipeline pipeline = (Pipeline) factory.create(options);
        assertSame(sink, pipeline.sink);
        assertEquals(Arrays.asList("p", "s", "t"),
                Arrays.asList(pipeline.settings.primary, pipeline.settings.secondary, pipeline.settings.tertiary));
        assertEquals(Arrays.asList("src", "pol", "lis", "sto", "tag"),
                Arrays.asList(pipeline.source, pipeline.policy, pipeline.listener, pipeline.store, pipeline.tag));
        Executor direct = Runnable::run;
        // An executor passed in explicitly is kept as is.
        assertSame(direct, PipelineFactory.create(options, sink, direct).executor);
        // Without one, each create makes a new executor.
        assertNotSame(pipeline.executor, ((Pipeline) factory.create(options)).executor);
    }
}

package com.huawei.hms.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Certificate-chain and signature checks of com.huawei.hms.device.a, on certificates made here. */
@RunWith(RobolectricTestRunner.class)
public class CertificateCheckTest {
    private static final long DAY = 86400000L;
    private static KeyPair rootKeys;
    private static KeyPair midKeys;
    private static KeyPair leafKeys;
    private static X509Certificate root;
    private static X509Certificate mid;
    private static X509Certificate leaf;

    @BeforeClass
    public static void makeChain() throws Exception {
        rootKeys = keys();
        midKeys = keys();
        leafKeys = keys();
        root = cert("CN=Root", rootKeys.getPublic(), "CN=Root", rootKeys.getPrivate(), true, KeyUsage.keyCertSign, 0);
        mid = cert("CN=Mid", midKeys.getPublic(), "CN=Root", rootKeys.getPrivate(), true, KeyUsage.keyCertSign, 0);
        leaf = cert("CN=Leaf, O=Org", leafKeys.getPublic(), "CN=Mid", midKeys.getPrivate(), false, KeyUsage.digitalSignature, 0);
    }

    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static X509Certificate cert(String subject, PublicKey key, String issuer, PrivateKey signer, boolean ca,
        int usage, long shiftDays) throws Exception {
        long now = System.currentTimeMillis() + shiftDays * DAY;
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer),
            BigInteger.valueOf(now), new Date(now - DAY), new Date(now + DAY), new X500Name(subject), key);
        if (ca) {
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(1));
        }
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(usage));
        return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer)));
    }

    // G6: a chain made here is checked against its anchor; data signed by the leaf's key is
    // verified. Decoding the chain stops at the hidden certificate type (22037).
    @Test
    public void g6VerifiesChainAndSignature() throws Exception {
        assertTrue(a.a(root, Arrays.asList(mid, leaf)));
        byte[] data = "payload".getBytes(StandardCharsets.UTF_8);
        Signature signer = Signature.getInstance(leaf.getSigAlgName());
        signer.initSign(leafKeys.getPrivate());
        signer.update(data);
        byte[] signature = signer.sign();
        assertTrue(a.a(leaf, data, signature));
        data[0] ^= 1;
        assertFalse(a.a(leaf, data, signature));
        String json = new JSONArray().put(Base64.getEncoder().encodeToString(mid.getEncoded()))
            .put(Base64.getEncoder().encodeToString(leaf.getEncoded())).toString();
        List<X509Certificate> decoded = a.b(json);
        assertEquals(Arrays.asList(null, null), decoded);
        assertFalse(a.a(root, decoded));
    }

    @Test
    public void rejectsBrokenChains() throws Exception {
        X509Certificate forged = cert("CN=Leaf", leafKeys.getPublic(), "CN=Mid", keys().getPrivate(), false, KeyUsage.digitalSignature, 0);
        assertFalse(a.a(root, Arrays.asList(mid, forged)));
        X509Certificate plainMid = cert("CN=Mid", midKeys.getPublic(), "CN=Root", rootKeys.getPrivate(), false, KeyUsage.keyCertSign, 0);
        assertFalse(a.a(root, Arrays.asList(plainMid, leaf)));
        X509Certificate noSignMid = cert("CN=Mid", midKeys.getPublic(), "CN=Root", rootKeys.getPrivate(), true, KeyUsage.digitalSignature, 0);
        assertFalse(a.a(root, Arrays.asList(noSignMid, leaf)));
        X509Certificate expired = cert("CN=Leaf", leafKeys.getPublic(), "CN=Mid", midKeys.getPrivate(), false, KeyUsage.digitalSignature, -3);
        assertFalse(a.a(root, Arrays.asList(mid, expired)));
        assertFalse(a.a(null, Arrays.asList(mid, leaf)));
        assertFalse(a.a(root, Collections.<X509Certificate>emptyList()));
        // the last entry need not be a CA; a lone leaf is a valid chain when its signer is the anchor
        assertTrue(a.a(mid, Collections.singletonList(leaf)));
    }

    @Test
    public void decodingAndLookupFailuresGiveEmptyResults() {
        assertTrue(a.b("[\"only-one\"]").isEmpty());
        assertTrue(a.b("not json").isEmpty());
        assertNull(a.a(""));
        assertNull(a.a("%%%"));
        assertFalse(a.b(null, "CN", "Leaf"));
        assertFalse(a.b(leaf, "", "Leaf"));
        // hidden charset (22041) and key store type (22029)
        assertFalse(a.a(leaf, "payload", Base64.getEncoder().encodeToString(new byte[8])));
        assertNull(a.a(RuntimeEnvironment.getApplication(), "alias"));
        assertNull(a.a((android.content.Context) null, "alias"));
    }
}

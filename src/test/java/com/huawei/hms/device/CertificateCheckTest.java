/*
 * Builds one RSA chain per class run: a self-signed root, a CA intermediate signed by the root key
 * and a leaf signed by the intermediate key. It checks CertificateChecker's results on that chain,
 * on altered copies and on malformed encoded input. Each certificate is valid for one day either
 * side of its build time unless shifted. The Robolectric runner supplies the Android Context that
 * the last test passes in.
 */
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

/** Certificate-chain and signature checks of CertificateChecker, on certificates made here. */
@RunWith(RobolectricTestRunner.class)
public class CertificateCheckTest {
    /**
     * Milliseconds in one day: 24 * 60 * 60 * 1000.
     */
    private static final long DAY = 86400000L;
    /**
     * These keys and certificates are built once in makeChain and shared by every test, so no test
     * may change them.
     */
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
        // Issuer equals subject, and it is signed with its own private key, so the root is
        // self-signed.
        root = cert("CN=Root", rootKeys.getPublic(), "CN=Root", rootKeys.getPrivate(), true, KeyUsage.keyCertSign, 0);
        mid = cert("CN=Mid", midKeys.getPublic(), "CN=Root", rootKeys.getPrivate(), true, KeyUsage.keyCertSign, 0);
        // The leaf is not a CA and allows only digitalSignature.
        leaf = cert("CN=Leaf, O=Org", leafKeys.getPublic(), "CN=Mid", midKeys.getPrivate(), false, KeyUsage.digitalSignature, 0);
    }

    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static X509Certificate cert(String subject, PublicKey key, String issuer, PrivateKey signer, boolean ca,
        int usage, long shiftDays) throws Exception {
        // Validity runs one day either side of the shifted time. A shift of -3 gives a certificate
        // valid from 4 days ago to 2 days ago, so it is already expired.
        long now = System.currentTimeMillis() + shiftDays * DAY;
        // The serial number is the shifted time, so two certificates built in the same millisecond
        // share a serial.
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer),
            BigInteger.valueOf(now), new Date(now - DAY), new Date(now + DAY), new X500Name(subject), key);
        if (ca) {
            // BasicConstraints(1) marks a CA with path length 1, added as critical.
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(1));
        }
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(usage));
        // Signed by whatever private key is passed, which need not belong to the named issuer.
        // rejectsBrokenChains uses that to forge a leaf.
        return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer)));
    }

    // G6: a chain made here is checked against its anchor; data signed by the leaf's key is
    // verified. Decoding the chain stops at the hidden certificate type (22037).
    @Test
    public void g6VerifiesChainAndSignature() throws Exception {
        assertTrue(CertificateChecker.a(root, Arrays.asList(mid, leaf)));
        byte[] data = "payload".getBytes(StandardCharsets.UTF_8);
        // Reuses the leaf's own algorithm, SHA256withRSA, which suits the leaf's RSA key.
        Signature signer = Signature.getInstance(leaf.getSigAlgName());
        signer.initSign(leafKeys.getPrivate());
        signer.update(data);
        byte[] signature = signer.sign();
        assertTrue(CertificateChecker.verifySignature(leaf, data, signature));
        // Flipping one bit of the data must make the same signature fail.
        data[0] ^= 1;
        assertFalse(CertificateChecker.verifySignature(leaf, data, signature));
        // Each chain entry is standard Base64 of a certificate's DER encoding, listed intermediate
        // first.
        String json = new JSONArray().put(Base64.getEncoder().encodeToString(mid.getEncoded()))
            .put(Base64.getEncoder().encodeToString(leaf.getEncoded())).toString();
        List<X509Certificate> decoded = CertificateChecker.decodeCertificateChain(json);
        // Both entries decode to null, yet the list keeps its two positions. That null-holding
        // list is then expected to give false.
        assertEquals(Arrays.asList(null, null), decoded);
        assertFalse(CertificateChecker.a(root, decoded));
    }

    @Test
    public void rejectsBrokenChains() throws Exception {
        // Same names and key as the leaf but signed by a fresh, unrelated key.
        X509Certificate forged = cert("CN=Leaf", leafKeys.getPublic(), "CN=Mid", keys().getPrivate(), false, KeyUsage.digitalSignature, 0);
        assertFalse(CertificateChecker.a(root, Arrays.asList(mid, forged)));
        // Identical to mid except it lacks the CA basic constraint.
        X509Certificate plainMid = cert("CN=Mid", midKeys.getPublic(), "CN=Root", rootKeys.getPrivate(), false, KeyUsage.keyCertSign, 0);
        assertFalse(CertificateChecker.a(root, Arrays.asList(plainMid, leaf)));
        // A CA, but its key usage lacks keyCertSign.
        X509Certificate noSignMid = cert("CN=Mid", midKeys.getPublic(), "CN=Root", rootKeys.getPrivate(), true, KeyUsage.digitalSignature, 0);
        assertFalse(CertificateChecker.a(root, Arrays.asList(noSignMid, leaf)));
        X509Certificate expired = cert("CN=Leaf", leafKeys.getPublic(), "CN=Mid", midKeys.getPrivate(), false, KeyUsage.digitalSignature, -3);
        assertFalse(CertificateChecker.a(root, Arrays.asList(mid, expired)));
        // A null anchor and an empty chain are each expected to give false, not an exception.
        assertFalse(CertificateChecker.a(null, Arrays.asList(mid, leaf)));
        assertFalse(CertificateChecker.a(root, Collections.<X509Certificate>emptyList()));
        // the last entry need not be a CA; a lone leaf is a valid chain when its signer is the anchor
        assertTrue(CertificateChecker.a(mid, Collections.singletonList(leaf)));
    }

    @Test
    public void decodingAndLookupFailuresGiveEmptyResults() {
        // Unlike the two-entry array in g6, a one-entry array gives an empty list rather than a
        // null entry.
        assertTrue(CertificateChecker.decodeCertificateChain("[\"only-one\"]").isEmpty());
        // Malformed JSON also gives an empty list instead of throwing.
        assertTrue(CertificateChecker.decodeCertificateChain("not json").isEmpty());
        assertNull(CertificateChecker.decodeCertificate(""));
        assertNull(CertificateChecker.decodeCertificate("%%%"));
        // A null certificate and an empty field name each give false.
        assertFalse(CertificateChecker.subjectFieldEquals(null, "CN", "Leaf"));
        assertFalse(CertificateChecker.subjectFieldEquals(leaf, "", "Leaf"));
        // hidden charset (22041) and key store type (22029)
        assertFalse(CertificateChecker.verifySignature(leaf, "payload", Base64.getEncoder().encodeToString(new byte[8])));
        // Expected to be null for this alias, both with a real application context and with a null
        // context.
        assertNull(CertificateChecker.a(RuntimeEnvironment.getApplication(), "alias"));
        assertNull(CertificateChecker.a((android.content.Context) null, "alias"));
    }
}

/*
 * Authenticated encryption built on a Cipher2 stream. Subclasses supply the counter-mode cipher
 * through newCipher, and this class adds GHASH over the associated data and ciphertext plus the
 * masked tag. The constructor calls newCipher three times before subclass fields are assigned, so
 * newCipher must not rely on them. encrypt and decrypt share one tag routine, so a tag matches
 * only when the nonce, the associated data and the ciphertext are all unchanged.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;

import javax.crypto.AEADBadTagException;

/**
 * Galois/counter mode over the counter-mode cipher that newCipher makes: the hash key is the
 * stream at counter 0 of the zero nonce, counter 1 masks the 16-byte tag and the data runs from
 * counter 2. encrypt writes ciphertext then tag; decrypt takes them in the same order.
 */
abstract class BaseCipher {
    private static final int TAG_SIZE = 16;

    private final Cipher2 dataCipher;
    private final Cipher2 tagCipher;
    private final long hashKeyHigh;
    private final long hashKeyLow;

    BaseCipher(byte[] key) throws GeneralSecurityException {
        this.dataCipher = newCipher(key, 2);
        this.tagCipher = newCipher(key, 1);
        ByteBuffer hashKey = ByteBuffer.allocate(16);
        // A zero nonce with counter 0 makes the counter block all zero, so XOR with 16 zero bytes
        // leaves E(K, 0^128), GCM's hash key H.
        newCipher(key, 0).encrypt(hashKey, new byte[12], new byte[16]);
        // Absolute reads, big-endian, so the buffer position plays no part.
        this.hashKeyHigh = hashKey.getLong(0);
        this.hashKeyLow = hashKey.getLong(8);
    }

    abstract Cipher2 newCipher(byte[] key, int initialCounter) throws InvalidKeyException;

    public void encrypt(ByteBuffer output, byte[] nonce, byte[] plaintext, byte[] associatedData)
            throws GeneralSecurityException {
        // output needs room for plaintext.length + 16 bytes, starting at its current position.
        int start = output.position();
        dataCipher.encrypt(output, nonce, plaintext);
        byte[] ciphertext = new byte[plaintext.length];
        // The ciphertext is read back through a duplicate, which shares content but has its own
        // position. output therefore stays just past the ciphertext, where the tag goes.
        ByteBuffer written = output.duplicate();
        written.position(start);
        written.get(ciphertext);
        output.put(tag(nonce, associatedData, ciphertext));
    }

    public byte[] decrypt(ByteBuffer ciphertextWithTag, byte[] nonce, byte[] associatedData)
            throws GeneralSecurityException {
        // Fewer than 16 bytes cannot hold the tag. Exactly 16 means empty ciphertext, which is
        // accepted.
        if (ciphertextWithTag.remaining() < TAG_SIZE) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        byte[] ciphertext = new byte[ciphertextWithTag.remaining() - TAG_SIZE];
        byte[] tag = new byte[TAG_SIZE];
        ciphertextWithTag.get(ciphertext);
        ciphertextWithTag.get(tag);
        // The tag is checked with a constant-time comparison before any decryption, so a mismatch
        // releases no plaintext.
        if (!MessageDigest.isEqual(tag, tag(nonce, associatedData, ciphertext))) {
            throw new AEADBadTagException("tag mismatch");
        }
        ByteBuffer plaintext = ByteBuffer.allocate(ciphertext.length);
        // Counter-mode decryption is the same XOR as encryption.
        dataCipher.encrypt(plaintext, nonce, ciphertext);
        // The buffer is allocated to exactly the ciphertext length, so array() holds the plaintext
        // and nothing more.
        return plaintext.array();
    }

    private byte[] tag(byte[] nonce, byte[] associatedData, byte[] ciphertext) throws GeneralSecurityException {
        // A null associatedData gives the same tag as an empty array.
        byte[] aad = associatedData == null ? new byte[0] : associatedData;
        long[] state = new long[2];
        absorb(state, aad);
        absorb(state, ciphertext);
        // Bit lengths as two big-endian 64-bit values: 20 bytes of associated data and 35 bytes of
        // ciphertext give 160 and 280.
        ByteBuffer lengths = ByteBuffer.allocate(16).putLong(aad.length * 8L).putLong(ciphertext.length * 8L);
        absorb(state, lengths.array());
        byte[] hash = ByteBuffer.allocate(16).putLong(state[0]).putLong(state[1]).array();
        ByteBuffer tag = ByteBuffer.allocate(TAG_SIZE);
        // The hash is masked with the counter-1 stream for this nonce.
        tagCipher.encrypt(tag, nonce, hash);
        return tag.array();
    }

    /** GHASH: each zero-padded 16-byte block is added to the state, then multiplied by the key. */
    private void absorb(long[] state, byte[] data) {
        for (int pos = 0; pos < data.length; pos += 16) {
            byte[] block = new byte[16];
            // The last partial block is zero-padded: 20 bytes become one full block plus 4 bytes
            // and 12 zeros. Empty data absorbs nothing.
            System.arraycopy(data, pos, block, 0, Math.min(16, data.length - pos));
            ByteBuffer in = ByteBuffer.wrap(block);
            multiplyByHashKey(state, state[0] ^ in.getLong(), state[1] ^ in.getLong());
        }
    }

    /** Multiplication in GF(2^128) with GCM's bit order and reduction polynomial. */
    private void multiplyByHashKey(long[] state, long xHigh, long xLow) {
        long zHigh = 0;
        long zLow = 0;
        long vHigh = hashKeyHigh;
        long vLow = hashKeyLow;
        // Shift-and-add over the 128 bits of X from the most significant end. When bit i is set,
        // the current V, which is H times x^i, is added into Z.
        for (int i = 0; i < 128; i++) {
            long bit = i < 64 ? (xHigh >>> (63 - i)) & 1 : (xLow >>> (127 - i)) & 1;
            if (bit != 0) {
                zHigh ^= vHigh;
                zLow ^= vLow;
            }
            // Shifting V right one bit multiplies it by x in GCM's reflected bit order. A bit
            // falling off the low end is folded back by XORing the reduction constant into the top
            // byte.
            boolean carry = (vLow & 1) != 0;
            vLow = (vLow >>> 1) | (vHigh << 63);
            vHigh >>>= 1;
            if (carry) {
                vHigh ^= 0xE100000000000000L;
            }
        }
        // The product replaces the state. The old state was already consumed through xHigh and
        // xLow.
        state[0] = zHigh;
        state[1] = zLow;
    }
}

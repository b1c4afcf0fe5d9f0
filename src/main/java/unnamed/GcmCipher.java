/*
 * Tink Aead over KeyedCipher that prefixes each ciphertext with a fresh random 12-byte IV; decrypt
 * splits that IV off and passes the remaining bytes to KeyedCipher.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.subtle.Random;

public final class GcmCipher implements Aead {
  private final KeyedCipher cipher;
  
  public GcmCipher(byte[] key) throws GeneralSecurityException {
    cipher = new KeyedCipher(key);
  }
  
  @Override
  public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
    // Output is plaintext length plus 28 bytes, the first 12 being the IV; a 5-byte plaintext
    // gives 33 bytes.
    ByteBuffer buffer = ByteBuffer.allocate(plaintext.length + 28);
    byte[] iv = Random.randBytes(12);
    buffer.put(iv);
    cipher.encrypt(buffer, iv, plaintext, associatedData);
    return buffer.array();
  }
  
  @Override
  public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
    // Inputs shorter than the 28-byte overhead are rejected before decryption.
    if (ciphertext.length < 28) {
      throw new GeneralSecurityException(Strings.StringLookup.get(6733));
    }
    byte[] iv = Arrays.copyOf(ciphertext, 12);
    ByteBuffer buffer = ByteBuffer.wrap(
        ciphertext,
        12,
        ciphertext.length - 12);
    return cipher.decrypt(buffer, iv, associatedData);
  }
}

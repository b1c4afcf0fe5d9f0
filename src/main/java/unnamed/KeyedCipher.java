/*
 * BaseCipher whose factory method builds an AesCipher from the key bytes and a nonce; the
 * constructor passes the key to BaseCipher.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

public final class KeyedCipher extends BaseCipher {

  public KeyedCipher(byte[] keyBytes) throws GeneralSecurityException {
    super(keyBytes);
  }

  @Override
  Cipher2 newCipher(byte[] keyBytes, int nonce)
      throws InvalidKeyException {
    return new AesCipher(keyBytes, nonce);
  }
}

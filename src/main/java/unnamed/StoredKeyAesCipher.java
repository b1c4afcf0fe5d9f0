/*
 * Loads or creates one symmetric key at construction, then encrypts and decrypts byte arrays with
 * it. The constructor reads a Base64 wrapped key from a private SharedPreferences entry named by
 * getKeyName and unwraps it through the supplied KeyWrapper. If that fails, it logs, makes a
 * random 16-byte key and stores the key's wrapped form instead. encrypt and decrypt share the one
 * Cipher from createCipher. They use getIvLength and createParameterSpec to frame each message as
 * IV followed by ciphertext.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts with one stored key; output is the IV followed by the ciphertext. The Cipher is shared,
 * so calls must not overlap.
 */
public class StoredKeyAesCipher implements ByteCipher
{
    /**
     * Created once in the constructor and re-initialised by every encrypt and decrypt call, so its
     * mode and IV are those of whichever call ran last.
     */
    private final Cipher cipher;
    /**
     * Set once in the constructor, either unwrapped from storage or newly generated.
     */
    private Key key;
    private final SecureRandom random;
    
    public StoredKeyAesCipher(final Context context, final KeyWrapper keyWrapper) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException, IllegalBlockSizeException, NoSuchPaddingException {
        this.random = new SecureRandom();
        // getKeyName and createCipher run from the constructor, so overrides see subclass fields
        // before they are initialised.
        final String keyName = this.getKeyName();
        // Mode 0 is Context.MODE_PRIVATE. The editor is taken before the branch but written only
        // when a new key is made.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(StringDecoder.Table.decode(12625), 0);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        final String storedKey = sharedPreferences.getString(keyName, (String)null);
        // Runs before any key is generated, so if it throws, no new key is written to the
        // preferences.
        this.cipher = this.createCipher();
        final String algorithm = StringDecoder.Table.decode(12626);
        if (storedKey != null) {
            try {
                this.key = keyWrapper.unwrap(Base64.decode(storedKey, 0), algorithm);
                return;
            }
            catch (Exception ex) {
                // Any unwrap failure, including a malformed Base64 string, falls through to key
                // generation, which replaces the stored entry. Data encrypted under the old key
                // then no longer decrypts with this instance.
                Log.e(StringDecoder.Table.decode(12627), StringDecoder.Table.decode(12628), (Throwable)ex);
            }
        }
        // Fresh 16-byte (128-bit) key, stored only in wrapped form.
        final byte[] keyBytes = new byte[16];
        this.random.nextBytes(keyBytes);
        this.key = new SecretKeySpec(keyBytes, algorithm);
        // apply writes asynchronously, so the new entry may not yet be on disk when the
        // constructor returns.
        editor.putString(keyName, Base64.encodeToString(keyWrapper.wrap(this.key), 0));
        editor.apply();
    }
    
    protected String getKeyName() {
        // Name of the preference entry. A subclass returning another name keeps its own separate
        // key.
        return StringDecoder.Table.decode(12629);
    }
    
    protected Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance(StringDecoder.Table.decode(12630));
    }
    
    @Override
    public byte[] encrypt(final byte[] plaintext) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        final int ivLength = this.getIvLength();
        final byte[] iv = new byte[ivLength];
        this.random.nextBytes(iv);
        final AlgorithmParameterSpec parameterSpec = this.createParameterSpec(iv);
        // Mode 1 is Cipher.ENCRYPT_MODE. A new random IV per call means equal plaintexts give
        // different outputs.
        this.cipher.init(1, this.key, parameterSpec);
        final byte[] ciphertext = this.cipher.doFinal(plaintext);
        // The IV is stored in front: 16 IV bytes plus 32 ciphertext bytes give 48.
        final byte[] output = new byte[ciphertext.length + ivLength];
        System.arraycopy(iv, 0, output, 0, ivLength);
        System.arraycopy(ciphertext, 0, output, ivLength, ciphertext.length);
        return output;
    }
    
    @Override
    public byte[] decrypt(final byte[] input) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        final int ivLength = this.getIvLength();
        final byte[] iv = new byte[ivLength];
        // For a 48-byte input, the first 16 bytes become the IV and the remaining 32 the
        // ciphertext. An input shorter than the IV length makes this arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(input, 0, iv, 0, ivLength);
        final AlgorithmParameterSpec parameterSpec = this.createParameterSpec(iv);
        final int length = input.length - this.getIvLength();
        final byte[] ciphertext = new byte[length];
        System.arraycopy(input, ivLength, ciphertext, 0, length);
        // Mode 2 is Cipher.DECRYPT_MODE, initialised with the IV read from the front of the input,
        // which is the one encrypt generated.
        this.cipher.init(2, this.key, parameterSpec);
        return this.cipher.doFinal(ciphertext);
    }
    
    /**
     * Overrides must keep this equal to the length createParameterSpec expects, for both encrypt
     * and decrypt.
     */
    protected int getIvLength() {
        return 16;
    }
    
    protected AlgorithmParameterSpec createParameterSpec(final byte[] iv) {
        return new IvParameterSpec(iv);
    }
}

// Stands in for the crypto library's primitive constructor (not public under this shape):
// turns a key of one class into a primitive of one class.
package unnamed;

import java.security.GeneralSecurityException;

import com.google.crypto.tink.Key;

public interface KeyConverter {
    Class getKeyClass();

    Class getPrimitiveClass();

    Object convert(Key key) throws GeneralSecurityException;
}

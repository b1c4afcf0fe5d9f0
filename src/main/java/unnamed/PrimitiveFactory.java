package unnamed;

import java.security.GeneralSecurityException;

public interface PrimitiveFactory {

    /**
     * Builds a primitive from the key material. Problems are reported as GeneralSecurityException.
     */
    Object getPrimitive(KeyMaterial serializedKey)
            throws GeneralSecurityException;

    Class getPrimitiveClass();

    Class getKeyClass();

}

package unnamed;

import java.security.GeneralSecurityException;

import com.google.protobuf.MessageLite;

public interface PrimitiveFactory {

    /**
     * Builds a primitive from the key material. Problems are reported as GeneralSecurityException.
     */
    Object getPrimitive(KeyMaterial serializedKey)
            throws GeneralSecurityException;

    /**
     * Builds the primitive for one key message (the role a KeyTypeManager gives it).
     */
    Object create(MessageLite key) throws GeneralSecurityException;

    Class getPrimitiveClass();

    Class getKeyClass();

}

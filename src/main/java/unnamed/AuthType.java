/*
 * Constant order matters because AuthManager switches on the ordinals. Inserting or reordering
 * constants changes how each type is handled.
 */
package unnamed;

/**
 * How a user proves identity. AuthManager switches on the ordinals: 0 and 5 are the per-user
 * secrets (a secret derives the key, through the keystore when it holds a key for the user),
 * 1 uses a Cipher the caller unlocked, 2 a shared secret through the keystore.
 */
public enum AuthType {
    GESTURE,
    FINGER,
    FACE,
    TEE,
    IRIS,
    PIN
}

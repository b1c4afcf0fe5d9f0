/*
 * Holds one session token's fields and converts it to and from a string: JSON through JsonCodec,
 * then Base64. parse and serialize use the same URL-safe, no-wrap flags and UTF-8, so a serialized
 * string parses back to equal fields.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * The cached session token: whose it is, the device secret it carries, when it expires and the
 * auth type name. It is kept as URL-safe Base64 of its JSON.
 */
public class TokenInfo {
    private String username;
    private String token;
    private long expiry;
    private String authType;
    /**
     * Private and set only through activate, which sets it true; nothing here resets it.
     */
    private boolean active;

    public static TokenInfo parse(String serialized) throws UnsupportedEncodingException {
        // Null and "" are rejected before any decoding, with IllegalArgumentException rather than
        // a Base64 or JSON error.
        if (StringUtils2.isEmpty(serialized)) {
            throw new IllegalArgumentException("no token");
        }
        // The flags must match serialize's: URL-safe alphabet and no line breaks.
        String json = new String(Base64.decode(serialized, Base64.NO_WRAP | Base64.URL_SAFE), "UTF-8");
        return new JsonCodec().fromJson(json, TokenInfo.class);
    }

    public static String serialize(TokenInfo info) throws UnsupportedEncodingException {
        byte[] json = new JsonCodec().toJson(info).getBytes("UTF-8");
        return Base64.encodeToString(json, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /** Marks a token that passed a check as in use. */
    public static void activate(TokenInfo info) {
        info.active = true;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /** The device secret the token carries. */
    public String getValue() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }
}

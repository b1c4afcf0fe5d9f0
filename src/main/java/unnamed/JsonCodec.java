/*
 * Converts objects to JSON text and back through one Gson instance shared by every JsonCodec.
 */
package unnamed;

import com.google.gson.Gson;

/**
 * Objects to JSON and back, field by field (Gson).
 */
public class JsonCodec {
    private static final Gson GSON = new Gson();

    public String toJson(Object value) {
        return GSON.toJson(value);
    }

    /** Text that is not JSON of the type throws JsonSyntaxException. */
    public <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}

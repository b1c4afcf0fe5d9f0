// Stand-in for the Flutter engine's MethodCall: a method name and its arguments, as decoded from a
// method channel message.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument when the arguments are a map; null without arguments. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        // JSONObject arguments throw too; Flutter's MethodCall reads the key from them instead.
        throw new ClassCastException(arguments.getClass() + " is not a map of arguments");
    }
}

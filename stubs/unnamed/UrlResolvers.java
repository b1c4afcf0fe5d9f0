// Stands in for the app SDK's URL resolver registry (renamed copy).
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Named resolvers that pick a service URL from an SDK configuration. */
public final class UrlResolvers {
    private static final Map<String, Resolver> RESOLVERS = new HashMap<>();

    private UrlResolvers() {
    }

    public static synchronized void register(String name, Resolver resolver) {
        RESOLVERS.put(name, resolver);
    }

    public interface Resolver {
        String resolve(SdkConfig config);
    }
}

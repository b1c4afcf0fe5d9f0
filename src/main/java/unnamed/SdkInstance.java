/*
 * Keeps a static registry of SDK instances, keyed by each config's key. initialize loads a config,
 * picks the application context, registers two URL resolvers and loads the shared source list
 * once. It then registers a fresh instance, records its key as the default and starts Telemetry.
 * Each instance holds its config and two SourceStores: the primary one is built from the shared
 * list, and the secondary one stays empty unless the config is a StoreConfig.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkInstance extends BaseInstance {
    /**
     * Set by setupInstance. While it is null, getDefaultInstance falls back to a fixed key.
     */
    private static String currentKey;
    /**
     * Loaded at most once, by setupInstance, and read by every constructor.
     */
    private static List sourceList;
    /**
     * Raw map from config key to instance, touched only inside synchronized static methods.
     */
    private static final Map instances = new HashMap();
    private final SdkConfig config;
    private final SourceStore primaryStore;
    private final SourceStore secondaryStore;

    public SdkInstance(SdkConfig config) {
        Log.d(StringDecoder.L.a(674), StringDecoder.L.a(673));
        this.config = config;
        // This is null when getInstance runs before initialize. The constructor logs an error and
        // still builds the primary store with a null list.
        if (sourceList == null) {
            Log.e(StringDecoder.L.a(674), StringDecoder.L.a(675));
        }
        this.primaryStore = new SourceStore(sourceList, config.getContext());
        // Starts with a null list and is filled only when the config is a StoreConfig.
        this.secondaryStore = new SourceStore(null, config.getContext());
        if (config instanceof StoreConfig) {
            this.secondaryStore.load(((StoreConfig) config).getSourceList(), config.getContext());
        }
        Log.d(StringDecoder.L.a(674), StringDecoder.L.a(676));
    }

    public static BaseInstance getDefaultInstance() {
        // Goes through getByKey, so a missing default yields null after a logged warning.
        return getByKey(currentKey != null ? currentKey : StringDecoder.L.a(677));
    }

    public static BaseInstance getInstance(SdkConfig config) {
        return registerInstance(config, false);
    }

    // Creates an instance for the config's key if none exists yet, or always when setDefault is true.
    private static synchronized BaseInstance registerInstance(SdkConfig config, boolean setDefault) {
        BaseInstance instance = (BaseInstance) instances.get(config.getKey());
        // With setDefault true, an existing entry under the same key is replaced by a new
        // instance.
        if (instance == null || setDefault) {
            instance = new SdkInstance(config);
            instances.put(config.getKey(), instance);
        }
        return instance;
    }

    public static synchronized BaseInstance getByKey(String key) {
        BaseInstance instance = (BaseInstance) instances.get(key);
        // A miss logs a warning, with a distinct message for one fixed key, and null is returned
        // either way.
        if (instance == null) {
            if (StringDecoder.L.a(678).equals(key)) {
                Log.w(StringDecoder.L.a(679), StringDecoder.L.a(680));
            } else {
                Log.w(StringDecoder.L.a(681), StringDecoder.L.a(682) + key);
            }
        }
        return instance;
    }

    public static synchronized void initialize(Context context) {
        Log.w(StringDecoder.L.a(683), StringDecoder.L.a(684));
        // Any registered instance, even one made by getInstance, turns this call into a no-op: no
        // config is loaded and Telemetry is not started.
        if (instances.size() > 0) {
            Log.w(StringDecoder.L.a(685), StringDecoder.L.a(686));
            return;
        }
        setupInstance(context, ConfigLoader.load(context));
    }

    private static synchronized void setupInstance(Context context, SdkConfig config) {
        Context appContext;
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            appContext = context;
            Log.w(StringDecoder.L.a(687), StringDecoder.L.a(688));
        } else {
            appContext = applicationContext;
        }
        registerUrlResolvers();
        // Must run before registerInstance, because the constructor reads sourceList.
        if (sourceList == null) {
            sourceList = new SourceListLoader(appContext).load();
        }
        registerInstance(config, true);
        // Set only after registration, so getDefaultInstance finds the instance just created.
        currentKey = config.getKey();
        Log.i(StringDecoder.L.a(689), StringDecoder.L.a(690));
        Telemetry.start();
        Log.i(StringDecoder.L.a(691), StringDecoder.L.a(692));
    }

    private static void registerUrlResolvers() {
        // Both resolvers map the config's type to one of four lookup keys and return
        // config.getValue for it. They are registered again on every setupInstance call.
        UrlResolvers.register(StringDecoder.L.a(693), new UrlResolvers.Resolver() {
            @Override
            public String resolve(SdkConfig config) {
                String key;
                if (config.getType().equals(ConfigType.FIRST)) {
                    key = StringDecoder.L.a(2564);
                } else if (config.getType().equals(ConfigType.SECOND)) {
                    key = StringDecoder.L.a(2565);
                } else if (config.getType().equals(ConfigType.THIRD)) {
                    key = StringDecoder.L.a(2566);
                } else if (config.getType().equals(ConfigType.FOURTH)) {
                    key = StringDecoder.L.a(2567);
                } else {
                    // Types other than the four listed resolve to null.
                    return null;
                }
                return config.getValue(key);
            }
        });
        UrlResolvers.register(StringDecoder.L.a(694), new UrlResolvers.Resolver() {
            @Override
            public String resolve(SdkConfig config) {
                String key;
                if (config.getType().equals(ConfigType.FIRST)) {
                    key = StringDecoder.L.a(2494);
                } else if (config.getType().equals(ConfigType.SECOND)) {
                    key = StringDecoder.L.a(2495);
                } else if (config.getType().equals(ConfigType.THIRD)) {
                    key = StringDecoder.L.a(2496);
                } else if (config.getType().equals(ConfigType.FOURTH)) {
                    key = StringDecoder.L.a(2497);
                } else {
                    return null;
                }
                return config.getValue(key);
            }
        });
    }

    @Override
    public Context getContext() {
        // Comes from the config, not from the application context chosen in setupInstance.
        return this.config.getContext();
    }

    @Override
    public SdkConfig getConfig() {
        return this.config;
    }
}

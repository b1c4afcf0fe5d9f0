/*
 * Caches, per package name, the local config and the service names that a ConfigParser produced.
 * load parses on first use and stores the result; register overwrites any entry already there;
 * obtain never returns null.
 */
package com.huawei.hms.framework.network.grs.parser;

import android.content.Context;

import com.huawei.hms.framework.network.grs.local.model.LocalConfigInfo;
import com.huawei.hms.framework.network.grs.local.model.ServiceInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local route config of each package, as its parser left it.
 */
public class ServiceRegistry {
    private static final Map<String, ServiceRegistry> REGISTRIES = new ConcurrentHashMap<>(16);

    private final LocalConfigInfo localConfig;
    /**
     * Filled only in the constructor and returned by reference from getServices.
     */
    private final Set<String> services = new HashSet<>(16);

    private ServiceRegistry(ConfigParser parser) {
        // A null parser gives a registry with no config and no services.
        localConfig = parser == null ? null : parser.localConfigInfo;
        if (parser != null) {
            services.addAll(parser.serviceNames);
            if (parser.serviceInfoList != null) {
                // Names from both the base info and the service list are merged, and duplicates
                // collapse.
                for (ServiceInfo info : parser.serviceInfoList) {
                    services.add(info.getName());
                }
            }
        }
    }

    /**
     * Parses the package's local config, in the map format, else in the list format, once.
     */
    public static ServiceRegistry load(Context context) {
        String packageName = context.getPackageName();
        ServiceRegistry registry = REGISTRIES.get(packageName);
        if (registry == null) {
            ConfigParser parser = new ServiceConfigParser(context, true);
            // Only hasCache decides the fallback; the list-format parser's result is registered
            // whatever it holds.
            if (!parser.hasCache) {
                parser = new ServiceListParser(context, null, true);
            }
            // Registers even a parser that found nothing, so later loads for this package return
            // that result without parsing again.
            registry = register(packageName, parser);
        }
        return registry;
    }

    public static ServiceRegistry register(String packageName, ConfigParser parser) {
        // Replaces any earlier registry for the package.
        ServiceRegistry registry = new ServiceRegistry(parser);
        REGISTRIES.put(packageName, registry);
        return registry;
    }

    public static ServiceRegistry getRegistry(String packageName) {
        return REGISTRIES.get(packageName);
    }

    /**
     * The package's registry, or an empty one when nothing was loaded for it.
     */
    public static ServiceRegistry obtain(String packageName) {
        ServiceRegistry registry = REGISTRIES.get(packageName);
        // The empty registry returned here is not stored, so a later load still parses.
        return registry != null ? registry : new ServiceRegistry(null);
    }

    public LocalConfigInfo getLocalConfig() {
        return localConfig;
    }

    /**
     * The names of the services the package's config lists.
     */
    public Set<String> getServices() {
        return services;
    }
}

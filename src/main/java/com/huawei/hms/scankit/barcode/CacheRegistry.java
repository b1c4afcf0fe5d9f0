/*
 * Keeps one eagerly built instance for the whole process, holding a single ScanConfig and a map
 * from app id to TypeRouter.
 */
package com.huawei.hms.scankit.barcode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide scan kit state: the one ScanConfig and the TypeRouter each app id registers.
 */
public class CacheRegistry {
    private static final CacheRegistry INSTANCE = new CacheRegistry();

    private final ScanConfig config = new ScanConfig();

    private final Map<String, TypeRouter> routers = new ConcurrentHashMap<>();

    public static CacheRegistry getInstance() {
        return INSTANCE;
    }

    public ScanConfig getConfig() {
        return config;
    }

    /** Report settings share the one ScanConfig. */
    public ScanConfig getReportConfig() {
        return config;
    }

    public void register(String appId, TypeRouter router) {
        routers.put(appId, router);
    }

    public TypeRouter get(String appId) {
        // ConcurrentHashMap rejects null keys, so a null app id is answered with null before the
        // lookup.
        return appId == null ? null : routers.get(appId);
    }
}

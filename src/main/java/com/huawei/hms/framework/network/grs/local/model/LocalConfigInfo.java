/*
 * Root model of the local route config, filled by the config parsers and held by ServiceRegistry;
 * domains sit in a concurrent map, so a repeated name overwrites the earlier domain.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's local route config: its name, expiry and domains by name.
 */
public class LocalConfigInfo {
    private String name;
    /**
     * Stored as given; nothing in this class compares it with the clock.
     */
    private long expireTime;
    /**
     * Null names or configs throw, because ConcurrentHashMap takes no nulls.
     */
    private final Map<String, DomainConfig> domainConfigs = new ConcurrentHashMap<>(16);

    public void setName(String name) {
        this.name = name;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void addDomainConfig(String name, DomainConfig domainConfig) {
        domainConfigs.put(name, domainConfig);
    }

    public DomainConfig getDomainConfig(String name) {
        return domainConfigs.get(name);
    }

    /**
     * The app name that the route servers are asked for: the config's name.
     */
    public String getAppInfo() {
        return name;
    }
}

/*
 * Mutable model of one domain in the local route config, with its servers kept in a concurrent map
 * keyed by name. The map is created once and only added to; a later addServerConfig with the same
 * name replaces the earlier entry.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One domain of the local route config: its servers by name and its services.
 */
public class DomainConfig {
    private String name;
    private String type;
    /**
     * ConcurrentHashMap rejects null keys and values, so adding a null name or config throws.
     */
    private final Map<String, ServerConfig> serverConfigs = new ConcurrentHashMap<>(16);
    private List<ServiceInfo> serviceInfos;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void addServerConfig(String name, ServerConfig serverConfig) {
        serverConfigs.put(name, serverConfig);
    }

    public ServerConfig getServerConfig(String name) {
        return serverConfigs.get(name);
    }

    public void setServiceInfos(List<ServiceInfo> serviceInfos) {
        this.serviceInfos = serviceInfos;
    }
}

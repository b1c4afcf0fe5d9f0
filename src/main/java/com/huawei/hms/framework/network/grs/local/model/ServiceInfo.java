/*
 * Plain model of a service entry; only its name is read back, by ServiceRegistry, which adds it to
 * the package's service set.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Set;

/**
 * One service of the local route config with the servers it is reached through.
 */
public class ServiceInfo {
    private String name;
    private String type;
    private String value;
    private Set<String> services;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The set is kept by reference, as given.
     */
    public void setServices(Set<String> services) {
        this.services = services;
    }
}

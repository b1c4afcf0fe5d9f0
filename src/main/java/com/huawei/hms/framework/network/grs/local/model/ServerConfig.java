/*
 * Plain holder for a named server and its map from country to URL, stored as given.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

/**
 * One server entry of a domain: its URL per country.
 */
public class ServerConfig {
    private String name;
    private Map<String, String> countryMap;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The map is kept by reference, so later changes by the caller show through getCountryMap.
     */
    public void setCountryMap(Map<String, String> countryMap) {
        this.countryMap = countryMap;
    }

    public Map<String, String> getCountryMap() {
        return countryMap;
    }
}

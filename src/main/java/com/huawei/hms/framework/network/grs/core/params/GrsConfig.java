/*
 * Plain mutable holder of route-server settings with no validation; every field is null or 0 until
 * set. The dispatcher reads the timeout as seconds.
 */
package com.huawei.hms.framework.network.grs.core.params;

import java.util.List;

/**
 * The route-server config: the server roots, the base URL of a query and the query timeout in
 * seconds.
 */
public class GrsConfig {
    private List<String> serverList;
    private String baseUrl;
    /**
     * In seconds; an unset config leaves 0, and a zero wait in the dispatcher returns only a
     * result that has already finished.
     */
    private int timeout;

    public void setServerList(List<String> serverList) {
        this.serverList = serverList;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public List<String> getServerList() {
        return serverList;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getTimeout() {
        return timeout;
    }
}

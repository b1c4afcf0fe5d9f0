/*
 * Abstract parser whose subclasses fill localConfigInfo, serviceInfoList and serviceNames while
 * init runs; ServiceRegistry then reads those fields directly. The steps run in a fixed order and
 * stop at the first failure, which can leave the fields partly filled.
 */
package com.huawei.hms.framework.network.grs.parser;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.local.model.LocalConfigInfo;
import com.huawei.hms.framework.network.grs.local.model.ServiceInfo;
import com.huawei.hms.framework.network.grs.support.AssetReader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * Base of the two local route config formats: reads the config asset and runs the parse steps
 * in order, base info, service list, then all configs; each step returns 0 or -1.
 */
public abstract class ConfigParser {
    protected boolean isDefault;
    /**
     * Read by ServiceRegistry.load to decide whether to fall back to the list format; only
     * subclasses set it.
     */
    protected boolean hasCache;
    protected LocalConfigInfo localConfigInfo;
    protected List<ServiceInfo> serviceInfoList;
    protected final Set<String> visitedServices = new HashSet<>(16);
    /**
     * Service names listed in the base info.
     */
    protected final Set<String> serviceNames = new HashSet<>(16);

    /**
     * Reads the asset and parses it: 0 when every step succeeds, -1 at the first failing step or
     * for an empty asset.
     */
    public int init(String fileName, Context context) {
        // An empty or null read returns -1 before any field changes.
        String content = AssetReader.readAssetFile(fileName, context);
        if (TextUtils.isEmpty(content)) {
            return -1;
        }
        // parseServiceList runs only when parseBaseInfo returned 0, and any nonzero value counts
        // as failure, not just -1.
        if (parseBaseInfo(content) != 0 || parseServiceList(content) != 0) {
            return -1;
        }
        // The last step's own return value becomes the result, so the subclass decides the final
        // code.
        return parseAllConfigs(content);
    }

    /**
     * Keeps the service names of a base-info list.
     */
    public void parseServiceArray(JSONArray services) {
        for (int i = 0; i < services.length(); i++) {
            String name = services.optString(i);
            // Empty names are skipped, and duplicate names collapse in the set.
            if (!TextUtils.isEmpty(name)) {
                serviceNames.add(name);
            }
        }
    }

    /**
     * The list format holds all its configs in the base info: done once that has been read.
     */
    public int parseCommon(String result) {
        // Example: after a base-info step that set localConfigInfo this returns 0; if nothing was
        // set it returns -1.
        return localConfigInfo == null ? -1 : 0;
    }

    public abstract int parseBaseInfo(String result);

    public abstract int parseServiceList(String result);

    public abstract int parseAllConfigs(String result);
}

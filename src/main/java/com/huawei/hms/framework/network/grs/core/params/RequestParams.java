/*
 * Holds the inputs of one request, namely base info, a context and an optional set of service
 * names, and renders them as the JSON request body. toJsonString picks the source of that body.
 * With no services added, it lists the services registered in ServiceRegistry for the context's
 * package name. Otherwise it lists only the names given through addService. Services must
 * therefore be added before toJsonString is called.
 */
package com.huawei.hms.framework.network.grs.core.params;

import android.content.Context;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.parser.ServiceRegistry;

import StringDecoder.StringLookup;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * request param entity class
 *
 */
public class RequestParams {
    /**
     * append service name
     */
    private final Set<String> services = new HashSet<String>();
    private final Context context;
    /**
     * Basic parameter information that needs to be included when sending request
     */
    private final GrsBaseInfo baseInfo;

    public RequestParams(GrsBaseInfo baseInfo, Context context) {
        this.baseInfo = baseInfo;
        this.context = context;
    }

    /**
     * build request param json  string
     *
     * @return json string
     */
    private String buildPackageParams() {
        // Names come from the registry entry for this context's package, not from the services
        // field, so the context must be non-null here.
        Set<String> service = ServiceRegistry.obtain(context.getPackageName()).getServices();
        String fallback = StringLookup.decode(14440);
        // With nothing registered, a looked-up fallback string is returned in place of JSON.
        if (service.isEmpty()) {
            return fallback;
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (String servicesName : service) {
            jsonArray.put(servicesName);
        }
        try {
            jsonObject.put(StringLookup.decode(14441), jsonArray);
        } catch (JSONException e) {
            // A put failure returns the same fallback as the empty-registry case.
            return fallback;
        }
        // The finished body is logged at info level before being returned.
        Logger.i(StringLookup.decode(14442), StringLookup.decode(14443), jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * build request json when request by service name
     *
     * @return json string
     */
    private String buildServicesParams() {
        // Only reached after at least one addService call, so the array built below is never
        // empty.
        String tag = StringLookup.decode(14445);
        Logger.v(tag, StringLookup.decode(14444));
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (String servicesName : services) {
            jsonArray.put(servicesName);
        }
        try {
            jsonObject.put(StringLookup.decode(14446), jsonArray);
        } catch (JSONException e) {
            // A put failure here returns a different looked-up string from the package path's
            // fallback.
            return StringLookup.decode(14448);
        }
        Logger.v(tag, StringLookup.decode(14447), jsonObject.toString());
        return jsonObject.toString();
    }

    public Context getContext() {
        return context;
    }

    /**
     * append service name
     *
     * @param name service name
     */
    public void addService(String name) {
        // The HashSet ignores a repeated name, and it keeps no insertion order, so the JSON array
        // order can vary.
        this.services.add(name);
    }

    public GrsBaseInfo getBaseInfo() {
        return baseInfo;
    }

    /**
     * build request data
     *
     * @return json string
     */
    public String toJsonString() {
        // Example: with no addService call, size is 0 and the registry list is used. After
        // addService("a"), the body lists only "a".
        if (services.size() == 0) {
            return buildPackageParams();
        } else {
            return buildServicesParams();
        }
    }

    /**
     * get services
     *
     * @return service names
     */
    public Set<String> getServices() {
        // Returns the live set rather than a copy, so changes made by a caller alter what
        // toJsonString produces.
        return services;
    }
}

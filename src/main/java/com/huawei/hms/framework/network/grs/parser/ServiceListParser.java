/*
 * Parses array-shaped JSON configuration into the state that ConfigParser holds. parseBaseInfo
 * reads the first element of a top-level array. parseServiceList turns an array of service objects
 * into ServiceInfo entries. parseAllConfigs hands off to the inherited parseCommon. The first
 * constructor runs init under a service name and sets hasCache when init returns 0. The second
 * constructor skips init and takes hasCache from its caller.
 */
package com.huawei.hms.framework.network.grs.parser;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import strings.StringDecoder;

import com.huawei.hms.framework.network.grs.local.model.LocalConfigInfo;
import com.huawei.hms.framework.network.grs.local.model.ServiceInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceListParser extends ConfigParser {

    public ServiceListParser(Context context, String finalServiceName, boolean isDefault) {
        this.isDefault = isDefault;
        // A null or empty name is swapped for a fixed default name, so init always gets a
        // non-empty name.
        if (TextUtils.isEmpty(finalServiceName)) {
            finalServiceName = StringDecoder.decode(1938);
        }
        if (init(finalServiceName, context) == 0) {
            this.hasCache = true;
        }
    }

    /**
     * No init is run, so the caller decides whether cached data exists.
     */
    public ServiceListParser(boolean hasCache, boolean isDefault) {
        this.isDefault = isDefault;
        this.hasCache = hasCache;
    }

    @Override
    public int parseBaseInfo(String result) {
        String listKey = StringDecoder.decode(1939);
        // A fresh LocalConfigInfo is created on every call, which replaces any earlier one.
        localConfigInfo = new LocalConfigInfo();

        try {
            JSONObject drs = new JSONObject(result);
            JSONArray txArr = drs.getJSONArray(StringDecoder.decode(1940));
            // Only the first element is read. An empty array makes getJSONObject throw, and the
            // handler returns -1.
            JSONObject configArr = txArr.getJSONObject(0);
            String ddc = configArr.getString(StringDecoder.decode(1941));
            // The name is stored before the service-list check, so it stays set even when the
            // method returns -1.
            localConfigInfo.setName(ddc);
            JSONArray globalServiceList = configArr.getJSONArray(StringDecoder.decode(1942));
            if (globalServiceList == null || globalServiceList.length() == 0) {
                return -1;
            }

            // This key is optional. The array is passed to the inherited parseServiceArray, and
            // its outcome does not affect the return value.
            if (configArr.has(listKey)) {
                JSONArray services = configArr.getJSONArray(listKey);
                parseServiceArray(services);
            }
            return 0;
        } catch (JSONException jsonParseException) {
            Logger.w(StringDecoder.decode(1943), StringDecoder.decode(1944),
                                           StringUtils.anonymizeMessage(jsonParseException.getMessage()));
            return -1;
        }
    }

    @Override
    public int parseServiceList(String result) {
        String subServiceList = StringDecoder.decode(1945);
        String alternatigServicelList = StringDecoder.decode(1946);
        String subServiceMap = StringDecoder.decode(1947);
        String alternatigServicelMap = StringDecoder.decode(1948);
        String centralKey = StringDecoder.decode(1949);
        // The list is reset on every call. Unlike ServiceConfigParser, entries added before a
        // failure stay in the list when -1 is returned.
        serviceInfoList = new ArrayList<>(16);
        try {
            JSONObject array = new JSONObject(result);
            JSONArray serviceList = null;
            // When both keys are present, the first map key takes priority over the second.
            if (array.has(alternatigServicelMap)) {
                serviceList = array.getJSONArray(alternatigServicelMap);
            } else if (array.has(subServiceMap)) {
                serviceList = array.getJSONArray(subServiceMap);
            } else {
                Logger.e(centralKey, StringDecoder.decode(1950));
            }

            if (serviceList == null) {
                return -1;
            }
            // An empty array counts as success with no services.
            if (serviceList.length() != 0) {
                for (int i = 0; i < serviceList.length(); i++) {
                    JSONObject serviceObj = serviceList.getJSONObject(i);
                    ServiceInfo remoteServiceInfo = new ServiceInfo();

                    remoteServiceInfo.setName(serviceObj.getString(StringDecoder.decode(1951)));
                    remoteServiceInfo.setType(serviceObj.getString(StringDecoder.decode(1952)));
                    remoteServiceInfo.setValue(serviceObj.getString(StringDecoder.decode(1953)));

                    JSONArray serverArray = null;
                    if (serviceObj.has(alternatigServicelList)) {
                        serverArray = serviceObj.getJSONArray(alternatigServicelList);
                    } else if (serviceObj.has(subServiceList)) {
                        serverArray = serviceObj.getJSONArray(subServiceList);
                    } else {
                        Logger.w(centralKey, StringDecoder.decode(1954));
                    }

                    Set<String> servers = new HashSet<>(16);

                    // A missing or empty server list on any one service stops the whole parse with
                    // -1. Services added earlier are kept.
                    if (serverArray == null || serverArray.length() == 0) {
                        return -1;
                    }

                    for (int serverIndex = 0; serverIndex < serverArray.length(); serverIndex++) {
                        // Elements are cast to String, and duplicates collapse in the set.
                        servers.add((String) serverArray.get(serverIndex));
                    }

                    remoteServiceInfo.setServices(servers);
                    serviceInfoList.add(remoteServiceInfo);
                }
            }
            return 0;
        } catch (JSONException jsonParseException) {
            Logger.w(centralKey, StringDecoder.decode(1955), StringUtils.anonymizeMessage(jsonParseException.getMessage()));
            return -1;
        }
    }

    @Override
    public int parseAllConfigs(String result) {
        // parseCommon's result is returned unchanged.
        return parseCommon(result);
    }
}

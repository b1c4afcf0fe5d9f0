/*
 * Parses object-shaped JSON configuration into the state that ConfigParser holds: localConfigInfo,
 * serviceInfoList and visitedServices. The three overrides are hooks that ConfigParser declares.
 * Each one returns 0 on success and -1 on failure. parseBaseInfo stores a name and an expiry time.
 * parseServiceList fills serviceInfoList from a map of services. parseAllConfigs builds one
 * DomainConfig per top-level key and adds it to localConfigInfo. parseServiceMap is the shared
 * step that turns a JSON object keyed by service name into ServiceInfo entries.
 */
package com.huawei.hms.framework.network.grs.parser;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import strings.StringDecoder;

import com.huawei.hms.framework.network.grs.local.model.DomainConfig;
import com.huawei.hms.framework.network.grs.local.model.LocalConfigInfo;
import com.huawei.hms.framework.network.grs.local.model.ServerConfig;
import com.huawei.hms.framework.network.grs.local.model.ServiceInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceConfigParser extends ConfigParser {
    /**
     * hasCache keeps its inherited value unless init returns 0.
     */
    public ServiceConfigParser(Context context, boolean isDefault) {
        this.isDefault = isDefault;
        String rootName = StringDecoder.decode(880);
        if (init(rootName, context) == 0) {
            this.hasCache = true;
        }
    }

    @Override
    public int parseBaseInfo(String result) {
        // localConfigInfo is replaced on every call. This drops any domain configs that
        // parseAllConfigs added earlier, so parseBaseInfo has to run before parseAllConfigs.
        localConfigInfo = new LocalConfigInfo();
        String centralKey = StringDecoder.decode(888);
        try {
            JSONObject drs = new JSONObject(result);
            JSONObject rootGlobal = drs.getJSONObject(centralKey);
            // A missing key makes getString, getLong or getJSONArray throw JSONException, which
            // the handler below turns into -1.
            String ddc = rootGlobal.getString(StringDecoder.decode(889));
            long expire = rootGlobal.getLong(StringDecoder.decode(890));

            JSONArray globalServiceList = rootGlobal.getJSONArray(StringDecoder.decode(891));
            // The name and expiry time are stored before the list check, so they stay set even
            // when the method returns -1 for an empty list.
            localConfigInfo.setName(ddc);
            localConfigInfo.setExpireTime(expire);
            if (globalServiceList == null || globalServiceList.length() == 0) {
                return -1;
            }
            return 0;
        } catch (JSONException jsonParseException) {
            Logger.w(StringDecoder.decode(892), StringDecoder.decode(893),
                StringUtils.anonymizeMessage(jsonParseException.getMessage()));
            return -1;
        }
    }

    /**
     * anonArray is ignored. A null or empty object gives a new empty list instead of calling
     * parseServiceMap.
     */
    public List<ServiceInfo> parseServices(JSONArray anonArray, JSONObject namedObject) {
        if (namedObject == null || namedObject.length() == 0) {
            return new ArrayList<>();
        }
        return parseServiceMap(namedObject);
    }

    /**
     * Each key of objectMap is a service name. Its value must be an object with a type, a value,
     * and a server list stored under one of two keys.
     */
    private List<ServiceInfo> parseServiceMap(JSONObject objectMap) {
        String serviceKey = StringDecoder.decode(883);
        String serviceCapcKey = StringDecoder.decode(882);
        String listKey = StringDecoder.decode(881);
        try {
            List<ServiceInfo> result = new ArrayList<>(16);
            Iterator<String> nameObject = objectMap.keys();
            while (nameObject.hasNext()) {
                String serviceName = nameObject.next();
                ServiceInfo remoteServiceInfo = new ServiceInfo();
                remoteServiceInfo.setName(serviceName);
                JSONObject serviceValue = objectMap.getJSONObject(serviceName);
                remoteServiceInfo.setType(serviceValue.getString(StringDecoder.decode(884)));
                remoteServiceInfo.setValue(serviceValue.getString(StringDecoder.decode(885)));
                JSONArray serviceArray = null;
                // When both list keys are present, the first key wins.
                if (serviceValue.has(serviceKey)) {
                    serviceArray = serviceValue.getJSONArray(serviceKey);
                } else if (serviceValue.has(serviceCapcKey)) {
                    serviceArray = serviceValue.getJSONArray(serviceCapcKey);
                } else {
                    // A missing list is only logged here. The check below then returns an empty
                    // result for the whole map.
                    Logger.w(listKey,StringDecoder.decode(886));
                }
                Set<String> services = new HashSet<>(16);
                // A single service without entries invalidates the whole map
                if (serviceArray == null || serviceArray.length() == 0) {
                    return new ArrayList<>();
                }
                for (int serviceIndex = 0; serviceIndex < serviceArray.length(); serviceIndex++) {
                    // Elements are cast to String. Duplicates collapse in the set, so the array
                    // ["a","a"] gives one entry.
                    services.add((String) serviceArray.get(serviceIndex));
                }
                remoteServiceInfo.setServices(services);
                result.add(remoteServiceInfo);

            }
            // The result follows the iteration order of the JSON object's keys.
            return result;
        } catch (JSONException jsonParseException) {
            // Any JSON error throws away every service parsed so far and returns an empty list.
            Logger.w(listKey, StringDecoder.decode(887), StringUtils.anonymizeMessage(jsonParseException.getMessage()));
            return new ArrayList<>();
        }
    }

    @Override
    public int parseServiceList(String result) {
        String listKey = StringDecoder.decode(894);
        String serviceList = StringDecoder.decode(895);
        String serviceMap = StringDecoder.decode(896);

        // serviceInfoList is only filled by the addAll below, after parseServiceMap has returned.
        // On a -1 return it is therefore left empty.
        serviceInfoList = new ArrayList<>(16);
        try {
            JSONObject rootObject = new JSONObject(result);
            JSONObject serviceMapObject = null;
            // When both keys are present, the map key takes priority over the list key.
            if (rootObject.has(serviceMap)) {
                serviceMapObject = rootObject.getJSONObject(serviceMap);
            } else if (rootObject.has(serviceList)) {
                serviceMapObject = rootObject.getJSONObject(serviceList);
            } else {
                Logger.e(listKey,StringDecoder.decode(897));
            }
            if (serviceMapObject == null) {
                return -1;
            }

            // An empty map object still counts as success with no services. So does a map that
            // parseServiceMap rejects as a whole, because it comes back empty and the method still
            // returns 0.
            if (serviceMapObject.length() != 0) {
                serviceInfoList.addAll(parseServiceMap(serviceMapObject));
            }
            return 0;
        } catch (JSONException jsonParseException) {
            Logger.w(listKey, StringDecoder.decode(898), StringUtils.anonymizeMessage(jsonParseException.getMessage()));
            return -1;
        }
    }

    @Override
    public int parseAllConfigs(String result) {
        String listKey = StringDecoder.decode(899);
        String regional = StringDecoder.decode(900);
        String list = StringDecoder.decode(901);

        String serviceList = StringDecoder.decode(902);

        String tag = StringDecoder.decode(903);

        String centralKey = StringDecoder.decode(904);
        try {
            JSONObject drs = new JSONObject(result);
            JSONObject rootGlobal = drs.getJSONObject(centralKey);
            // Each top-level key names one domain.
            Iterator<String> nameKeyIt = rootGlobal.keys();
            while (nameKeyIt.hasNext()) {
                String serviceNameIt = nameKeyIt.next();
                DomainConfig domainConfig = new DomainConfig();
                domainConfig.setName(serviceNameIt);

                // visitedServices is a field and is never cleared here. A name already seen on
                // this parser, in this call or an earlier one, is skipped, so the first occurrence
                // wins.
                if (visitedServices.contains(serviceNameIt)) {
                    continue;
                }

                visitedServices.add(serviceNameIt);

                // Only default configurations are parsed; others are just marked as visited
                if (!isDefault) {
                    continue;
                }
                JSONObject serviceChildIt = rootGlobal.getJSONObject(serviceNameIt);
                domainConfig.setType(serviceChildIt.getString(StringDecoder.decode(905)));

                // Every element of this array must be a JSON object. Each one becomes a
                // ServerConfig.
                JSONArray serviceArrayIt = serviceChildIt.getJSONArray(StringDecoder.decode(906));

                for (int i = 0; i < serviceArrayIt.length(); i++) {
                    JSONObject childServiceIt = (JSONObject) serviceArrayIt.get(i);
                    ServerConfig serverConfigIt = new ServerConfig();
                    // The name is taken from the first matching key, then from the second. If
                    // neither is present, a fixed default name is used.
                    if (childServiceIt.has(serviceList)) {
                        serverConfigIt.setName(childServiceIt.getString(serviceList));
                    } else if (childServiceIt.has(list)) {
                        serverConfigIt.setName(childServiceIt.getString(list));
                    } else {
                        Logger.v(tag,StringDecoder.decode(907));
                        serverConfigIt.setName(StringDecoder.decode(908));
                    }

                    JSONObject cms = childServiceIt.getJSONObject(StringDecoder.decode(909));
                    Map<String, String> regionalsIt = new ConcurrentHashMap<>(16);

                    Iterator<String> countryIt = cms.keys();
                    while (countryIt.hasNext()) {
                        String country = countryIt.next();
                        String countryValue = cms.getString(country);
                        // Entries with an empty country key or an empty value are dropped. Only
                        // non-empty pairs reach the ConcurrentHashMap.
                        if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(countryValue)) {
                            regionalsIt.put(country, cms.getString(country));
                        }
                    }
                    serverConfigIt.setCountryMap(regionalsIt);

                    domainConfig.addServerConfig(serverConfigIt.getName(),serverConfigIt);

                }

                // This local variable hides the inherited serviceInfoList field, so the field is
                // not changed here.
                List<ServiceInfo> serviceInfoList = null;
                // The regional key is checked first. If neither key is present, the domain's
                // service infos are set to null.
                if (serviceChildIt.has(regional)) {
                    serviceInfoList =  parseServices(null,
                            serviceChildIt.getJSONObject(regional));
                } else if (serviceChildIt.has(listKey)) {
                    serviceInfoList =  parseServices(null,
                            serviceChildIt.getJSONObject(listKey));
                } else {
                    Logger.v(tag,StringDecoder.decode(910));
                }
                domainConfig.setServiceInfos(serviceInfoList);
                // localConfigInfo is created lazily so that this method works even when
                // parseBaseInfo has not run first.
                if (localConfigInfo == null) {
                    localConfigInfo = new LocalConfigInfo();
                }
                localConfigInfo.addDomainConfig(serviceNameIt, domainConfig);
            }
        } catch (JSONException jsonParseException) {
            // If parsing fails partway, the domains already added stay in localConfigInfo and
            // their names stay in visitedServices, but the method still returns -1.
            Logger.w(tag, StringDecoder.decode(911),
                    StringUtils.anonymizeMessage(jsonParseException.getMessage()));
            return -1;
        }
        return 0;
    }
}

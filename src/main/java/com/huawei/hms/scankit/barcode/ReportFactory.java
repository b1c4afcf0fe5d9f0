/*
 * Builds the parts of a report request from values held by singletons. createReport gets a base
 * request and, if it isn't null, fills its header, signer, footer, payload text and item list
 * using the other four builders. Each builder starts from the BaseReportFactory version and adds
 * values looked up by the (tag, type) pair from DeviceInfoManager and ReportConfig. Note that
 * createSystemReport takes type before tag, while the other builders take tag first.
 */
package com.huawei.hms.scankit.barcode;

import android.util.Pair;

import java.util.List;
import java.util.Map;

public class ReportFactory extends BaseReportFactory {
    public static JsonPayload createDeviceReport(String encryptedKey, String tag, String type, String extra) {
        JsonPayload payload = BaseReportFactory.createBaseDeviceReport(encryptedKey, tag, type, extra);
        String configValue = DeviceInfoManager.getInstance().getConfigValue(ReportConfig.getConfigKey(tag, type));
        long currentTimeMillis = System.currentTimeMillis();
        // The digest is computed over the app id, the config value and the timestamp joined
        // together. The same millisecond value is then stored as the timestamp, so the label and
        // the timestamp match; reading the clock a second time would break that match.
        String digest = CryptoManager.getInstance().digest(AppContextHolder.getAppId() + configValue + currentTimeMillis);
        payload.setTimestamp(String.valueOf(currentTimeMillis));
        payload.setLabel(digest);
        return payload;
    }

    public static ContactRecord createAppReport(String tag, String type) {
        ContactRecord record = BaseReportFactory.createBaseAppReport(tag, type);
        DeviceIdInfo deviceId = DeviceInfoManager.getInstance().getDeviceId(tag, type);
        record.setOrganization(DeviceInfoManager.getInstance().getConfigValue(ReportConfig.getConfigKey(tag, type)));
        record.setTitle(ReportConfig.getTitle(tag, type));
        record.setName(DeviceInfoManager.getInstance().getAppName(tag, type));
        // The field that receives the device id depends on its type: SN goes to email, IMEI to
        // phone and UDID to address. Any other type leaves all three fields unset.
        switch (deviceId.getType()) {
            case SN:
                record.setEmail(deviceId.getId());
                break;
            case IMEI:
                record.setPhone(deviceId.getId());
                break;
            case UDID:
                record.setAddress(deviceId.getId());
                break;
            default:
                break;
        }
        return record;
    }

    public static SystemRecord createSystemReport(String type, String tag, String extra) {
        SystemRecord record = BaseReportFactory.createBaseSystemReport(type, tag, extra);
        // The pair holds the MCC first and the MNC second, and both are cast to String.
        Pair pair = DeviceInfoManager.getInstance().getMccMnc(tag, type);
        record.setMcc((String) pair.first);
        record.setMnc((String) pair.second);
        record.setRomVersion(DeviceUtil.getRomVersion());
        record.setNetworkType(DeviceInfoManager.getInstance().getNetworkType(tag, type));
        return record;
    }

    public static Map<String, String> createHeaderMap(String tag, String type, String extra) {
        Map<String, String> headers = BaseReportFactory.createBaseHeaderMap(tag, extra);
        Map<String, String> configHeaders = ReportConfig.getHeaders(tag, type);
        // With no config headers the base map is returned as is. Otherwise config entries replace
        // base entries that have the same key.
        if (configHeaders == null) {
            return headers;
        }
        headers.putAll(configHeaders);
        return headers;
    }

    public static JsonRequest createReport(List<ReportInfo> list, String tag, String type, String deviceExtra, String systemExtra) {
        Logger2.info(StringDecoder.StringLookup.get(18602), StringDecoder.StringLookup.get(18603));
        JsonRequest request = BaseReportFactory.createBaseRequest();
        if (request == null) {
            // A null base request makes this method return null, so callers must check the result.
            return null;
        }
        request.setHeader(createDeviceReport(SecretStore.INSTANCE.getEncryptedKey(), tag, type, deviceExtra));
        request.setSigner(createAppReport(tag, type));
        // The arguments are passed as type then tag here, to match createSystemReport's parameter
        // order.
        request.setFooter(createSystemReport(type, tag, systemExtra));
        request.setPayloadText(ReportConfig.getPayloadText(tag, type));
        request.setItems(list);
        return request;
    }
}

/*
 * Collects per-event scan statistics and forwards them to AnalyticsManager through one eagerly
 * created shared instance. buildReport parses the caller's config into appInfo and checks whether
 * reporting is disabled. It then initializes GRS once, which looks up the collector URL and starts
 * AnalyticsManager with it, and only then stamps a start time. report counts every stamped event
 * into statsMap. For each event name it emits at most one event within any second, except when the
 * firstReport flag bypasses that limit. Each emitted event carries app fields, device fields and
 * the counts gathered since the last emit. startTimer and stopTimer manage named Timers and reset
 * the report id, the throttle timestamps and the first-report flag. isDisabled combines a system
 * property with appInfo.enabled and is checked before most work.
 */
package com.huawei.hms.scankit.barcode;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.huawei.hms.framework.common.SystemPropUtils;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

import strings.StringLookup;

/**
 * Collects scan statistics and reports them through the analytics service.
 */
public class ReportManager {

    /**
     * Time of the last emitted event per event name; static and shared, cleared completely by
     * stopTimer.
     */
    public static volatile Map<String, Long> timestamps = new HashMap<>();
    /**
     * Named timers; startTimer creates at most one per name, and stopTimer cancels and removes it.
     */
    public static Map<String, Timer> timers = new HashMap<>();
    /**
     * Per event name, a map of counters written by updateStats and read by fillStats; an entry is
     * dropped after its event is emitted and on startTimer.
     */
    public Map<String, Map<String, Long>> statsMap;

    public GrsBaseInfo grsInfo;
    public Context appContext;
    public AppInfo appInfo;
    /**
     * Set once initGrs gets past GRS init, even when the collector URL comes back empty, so later
     * calls return true without retrying.
     */
    public volatile boolean grsInited;
    /**
     * While true, the next report skips the one-second throttle for any event name; report clears
     * it and stopTimer sets it again.
     */
    public volatile boolean firstReport;
    public static volatile ReportManager instance = new ReportManager();
    /**
     * Created by startTimer when null, cleared by stopTimer, and copied into each emitted event by
     * fillReport, so events emitted with no timer running carry null.
     */
    public String reportId;

    public ReportManager() {
        grsInited = false;
        firstReport = true;
        reportId = null;
        statsMap = new HashMap<>();
    }

    /**
     * 单例
     */
    public static ReportManager getInstance() {
        return instance;
    }

    /**
     * Needs appInfo set beforehand (buildReport does this), because the first call reads
     * appInfo.country. It returns true when disabled or already initialized; otherwise it returns
     * false for an empty URL or AnalyticsManager's start result.
     */
    public final boolean initGrs(Context context) {
        if (isDisabled()) {
            return true;
        } else if (grsInited) {
            return true;
        } else {

            final String analyticsGrsServiceName = StringLookup.get(22566);
            final String CountryKey = StringLookup.get(22567);
            LogUtil.logError(CountryKey, analyticsGrsServiceName);

            // 根据配置文件设置国家码
            if (grsInfo == null) {
                grsInfo = new GrsBaseInfo();
                String country = appInfo.country;
                LogUtil.logInfo(CountryKey,StringLookup.get(22568) + country);
                if (country != null && !country.isEmpty()) {
                    if (!StringLookup.get(22569).equals(country)) {
                        grsInfo.setSerCountry(country.toUpperCase(Locale.ENGLISH));
                    }
                }
            }

            GrsApi.grsSdkInit(context, grsInfo);
            final String analyticServerConfigKey = StringLookup.get(22570);
            final String analyticServerConfigName = StringLookup.get(22571);
            String collectorUrl =
                    GrsApi.synGetGrsUrl(analyticServerConfigName, analyticServerConfigKey);

            LogUtil.logError(CountryKey, StringLookup.get(22572) +  collectorUrl + StringLookup.get(22573) + analyticServerConfigName);

            // Set before the URL check, so an empty URL makes only this first call return false.
            grsInited = true;

            if (collectorUrl == null || collectorUrl.isEmpty()) {
                LogUtil.logError(CountryKey, StringBuilderFactory.create(StringLookup.get(22574)).append(grsInfo.getSerCountry()).toString());
                return false;
            } else {
                List<String> servers = new ArrayList<String>();
                servers.add(collectorUrl);
                return AnalyticsManager.instance.start(context, servers);
            }
        }
    }

    /**
     * 上报统计事件
     * @param rptData rptData
     */
    public void report(ReportEvent rptData) {

        // Any exception inside the try, including a null event or a non-numeric start time, is
        // logged and swallowed, so report never throws to its caller.
        final String CountryKey = StringLookup.get(22575);
        final String serviceType = StringLookup.get(22576);
        try {

            if (isDisabled()) {
                return;
            }

            // buildReport leaves the start time unset when reporting is disabled or GRS init
            // fails, so such events are dropped here without being counted.
            if (rptData.getStartTime() == null) {
                return;
            }

            // Counting happens before the throttle, so events suppressed below are still included
            // in the aggregates of the next emitted one.
            updateStats(rptData);

            long timestamp = System.currentTimeMillis();
            String name = rptData.getEventName();
            // 默认处理间隔1秒
            if (timestamps != null) {
                Long tmpTimestamp = timestamps.get(name);
                if (tmpTimestamp == null) {
                    tmpTimestamp = 0L;
                    timestamps.put(name, tmpTimestamp);
                }
                // Example: last emit for a name at 9500 ms; a call at 10000 ms (gap 500) is only
                // counted, while one at 10600 ms (gap 1100) is emitted. A name seen for the first
                // time stores 0, so its gap is the whole clock value.
                if (firstReport || timestamp - tmpTimestamp > 1000) {
                    // Elapsed time from the stamped start to now, in the same millisecond clock
                    // that buildReport used.
                    long takeTime = timestamp - Long.parseLong(rptData.getStartTime());
                    fillReport(rptData, takeTime);
                    LinkedHashMap<String, String> map = DeviceInfo.toInfoMap(rptData);
                    fillStats(name, map);
                    AnalyticsManager.instance.onEvent(1, serviceType, map);
                    AnalyticsManager.instance.onEvent(0, serviceType, map);
                    firstReport = false;
                    LogUtil.logError(CountryKey,map.toString());
                    timestamps.put(name, timestamp);
                    // Removing the counters after an emit makes each emitted event report only the
                    // calls since the previous one for that name.
                    if(statsMap.containsKey(name)) {
                        statsMap.remove(name);
                    }
                }
            }
        } catch (Exception e){
            Log.e(CountryKey,StringLookup.get(22577));
        }
    }

    /**
     * start HMS Analytics report Timer
     * @param name timer name
     */
    public void startTimer(String name) {
        // The timer task first runs at once (delay 0) and then every 5000 ms. A reportId that is
        // already set is kept, so repeated starts share one id until stopTimer.
        int interval = 5 * 1000;
        if (reportId == null) {
            reportId = UUID.randomUUID().toString();
        }
        Timer timer = timers.get(name);
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new StatsTimerTask(), 0, interval);
            timers.put(name, timer);
            final String infoString = StringLookup.get(22545);
            String info = infoString + timer + StringLookup.get(22546) + name;
            final String CountryKey = StringLookup.get(22547);
            LogUtil.logInfo(CountryKey,info);
        }

        // Counters for the name are reset on every call, even when the timer already existed.
        if(statsMap.containsKey(name)) {
            statsMap.remove(name);
        }
    }

    /**
     * stop the HMS Analytics report Timer with the given name
     * @param name timer name
     */
    public void stopTimer(String name) {
        // The report id, first-report flag and every name's throttle timestamp are reset even when
        // no timer exists for this name; only the flush and the cancel depend on the timer.
        if (reportId != null) {
            reportId = null;
        }
        firstReport = true;
        timestamps.clear();
        Timer timer = timers.get(name);
        if (timer != null) {
            if (!isDisabled()) {
                AnalyticsManager.instance.flush();
            }
            final String infoString = StringLookup.get(22578);
            String info = infoString + timer + StringLookup.get(22579) + name;
            final String CountryKey = StringLookup.get(22580);
            LogUtil.logInfo(CountryKey,info);
            timer.cancel();
            timers.remove(name);
        }
    }

    /**
     * build report event
     * @param context context
     * @param config config
     * @return ReportEvent
     */
    public ReportEvent buildReport(Context context, Bundle config) {
        // Overwrites the instance's context and appInfo on every call; isDisabled, initGrs and
        // fillReport read these values afterwards.
        appContext = context.getApplicationContext();
        appInfo = DeviceInfo.parseConfig(context, config);

        ReportEvent rptData = new ReportEvent();

        if (isDisabled()) {
            return rptData;
        }

        if (!initGrs(context)) {
            return rptData;
        }

        rptData.setStartTime(String.valueOf(System.currentTimeMillis()));
        return rptData;
    }

    /**
     * isServiceAvailable
     * @param context context
     * @return boolean
     */
    public boolean isServiceAvailable(Context context) {
        // Only the first service that resolves for the lookup intent action is considered. It
        // returns false if there is none, if its package lookup throws, if it is not a system app
        // or if appInfo is unset; otherwise it returns isDisabled().
        final String CountryKey = StringLookup.get(22581);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> paList =
                pm.queryIntentServices(new Intent(StringLookup.get(22582)), PackageManager.GET_META_DATA);
        int paSize = paList.size();
        Pair<String, ResolveInfo> pageNamePair = null;
        if (paSize != 0) {
            for (ResolveInfo resolveInfo : paList) {
                String pkgName = resolveInfo.serviceInfo.applicationInfo.packageName;
                pageNamePair = new Pair<>(pkgName, resolveInfo);
                break;
            }
        }

        if (pageNamePair == null) {
            return false;
        } else {
            String pageName = pageNamePair.first;
            int flags;
            try {
                flags = context.getPackageManager().getPackageInfo(pageName, 0).applicationInfo.flags;
            } catch (Exception e) {
                LogUtil.logWarning(CountryKey, StringLookup.get(22584) + e);
                return false;
            }
            if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0 && appInfo != null) {
                LogUtil.logError(CountryKey,StringBuilderFactory.create(StringLookup.get(22583)).append(appInfo.enabled).toString());
                return isDisabled();
            } else {
                return false;
            }
        }
    }

    /**
     * Relies on appInfo and appContext from buildReport. It fills app fields from appInfo and
     * device fields from DeviceInfo, and takeTime is the elapsed milliseconds computed by report.
     */
    public final void fillReport(ReportEvent rptData, long takeTime) {
        rptData.setTakeTime(String.valueOf(takeTime));
        rptData.setAppPackage(appInfo.appPackage);
        rptData.setAppName(appInfo.appName);
        rptData.setAppVersion(appInfo.appVersion);
        rptData.setSdkVersion(appInfo.sdkVersion);

        rptData.setNetworkOperator(DeviceInfo.getNetworkOperator(appContext));
        rptData.setModel(DeviceInfo.getModel());
        rptData.setSystemProperty(DeviceInfo.getSystemProperty());
        rptData.setOsVersion(DeviceInfo.getOsVersion());
        rptData.setPlatformName(DeviceInfo.getPlatformName());
        rptData.setChannelName(DeviceInfo.getChannelName());
        rptData.setCountry(appInfo.country);
        rptData.setServiceName(StringLookup.get(22544));
        rptData.setReportId(reportId);
        rptData.setNetworkType(DeviceInfo.getNetworkType(appContext));
    }

    /**
     * The property value is read on every call. Two lookup values are treated as unset and
     * replaced by the default. A value equal to lookup 22563 enables reporting whatever appInfo
     * says; otherwise appInfo.enabled decides, and with no appInfo reporting counts as disabled.
     */
    public final boolean isDisabled() {
        final String defaultConfig = StringLookup.get(22558);
        String config = SystemPropUtils.getProperty(StringLookup.get(22555),
                StringLookup.get(22556),
                StringLookup.get(22557),
                defaultConfig);
        if (StringLookup.get(22559).equalsIgnoreCase(config)
                || StringLookup.get(22560).equalsIgnoreCase(config)) {
            config = defaultConfig;
        }

        final String infoString = StringLookup.get(22561);
        final String CountryKey = StringLookup.get(22562);
        LogUtil.logError(CountryKey,infoString + config);
        if (StringLookup.get(22563).equalsIgnoreCase(config)) {
            return false;
        } else if (appInfo!=null) {
            LogUtil.logError(CountryKey,StringBuilderFactory.create(StringLookup.get(22564)).append(appInfo.enabled).toString());
            return !appInfo.enabled;
        } else {
            LogUtil.logError(CountryKey,StringLookup.get(22565));
            return true;
        }
    }

    /**
     * Per event name it adds one to the count entry, adds one to the success entry unless the
     * event failed, and adds the elapsed milliseconds to the time-sum entry. Example: events of
     * 120 ms and 80 ms, the second failed, give count 2, success 1 and sum 200.
     */
    public final void updateStats(ReportEvent rptData) {
        String action = rptData.getEventName();
        Map<String, Long> stats = statsMap.get(action);
        final String beanCountString = StringLookup.get(22541);
        final String beanCountKey = StringLookup.get(22542);

        if (stats == null) {
            stats = new HashMap<>();
            stats.put(beanCountKey, 0L);
            stats.put(beanCountString, 0L);
            statsMap.put(action, stats);
        }
        Long count = stats.get(beanCountKey);
        if (count == null) {
            count = 0L;
        }
        stats.put(beanCountKey, count + 1);

        final String successString = StringLookup.get(22543);
        Long success = stats.get(successString);
        if (success == null) {
            success = 0L;
        }
        if (!rptData.isFailed()) {
            stats.put(successString, success + 1);
        }

        long takeTime = System.currentTimeMillis() - Long.parseLong(rptData.getStartTime());
        Long beanCount = stats.get(beanCountString);
        if (beanCount == null) {
            beanCount = 0L;
        }
        stats.put(beanCountString, beanCount + takeTime);

        statsMap.put(action, stats);
    }

    /**
     * Missing counters read as 0. The average is integer division, so a total of 4 and a sum of
     * 1001 give 250, and a total of 0 gives "0". The fail value is total minus success, formatted
     * into template 22553 and stored under key 22554; with no counters for the action the map is
     * left as is.
     */
    public final void fillStats(String action, LinkedHashMap<String, String> map) {
        Map<String, Long> stats = statsMap.get(action);
        if (stats != null) {
            final String totalCountString = StringLookup.get(22548);
            final String successCountString = StringLookup.get(22549);
            final String sumTimeString = StringLookup.get(22550);
            final String ansTimeString = StringLookup.get(22551);
            final String createTimeString = StringLookup.get(22552);
            final String failCountString = StringLookup.get(22553);
            final String failCountKey = StringLookup.get(22554);

            long totalCount = stats.get(totalCountString) == null ? 0 : stats.get(totalCountString);
            long successCount = stats.get(successCountString) == null ? 0 : stats.get(successCountString);
            long sumTime = stats.get(sumTimeString) == null ? 0 : stats.get(sumTimeString);
            String ansTime = String.valueOf(totalCount == 0 ? 0 : (sumTime / totalCount));
            map.put(totalCountString, String.valueOf(totalCount));
            map.put(successCountString, String.valueOf(successCount));
            map.put(ansTimeString, ansTime);
            map.put(createTimeString, String.valueOf(System.currentTimeMillis()));
            map.put(failCountKey, String.format(failCountString,
                    String.valueOf(totalCount - successCount)));
        }
    }

}

/*
 * Collects settings for a default and a custom ScanOptions and then starts reporting. The setters
 * change one config picked by index, or both. initialize needs a non-null context. It gives a new
 * AppReporter ScanOptions built from both configs, initializes SdkInitializer and
 * AnalyticsReporter with the context, installs the reporter in SessionFactory and reports the
 * launch for serviceName.
 */
package com.huawei.hms.scankit.barcode;

import android.content.Context;

public class ConfigBuilder {
    public Context context;

    public ScanOptions defaultConfig;

    public ScanOptions customConfig;

    public String serviceName;

    public ConfigBuilder(Context appContext) {
        if (appContext != null) {
            context = appContext.getApplicationContext();
        }
        defaultConfig = new ScanOptions();
        customConfig = new ScanOptions();
    }

    /**
     * Index 0 sets the default config's output format and 1 sets the custom one's; other indexes
     * only log a warning. A string that fails UrlUtils.isTrustedUrl is replaced by a fixed table
     * string first.
     */
    public ConfigBuilder setConfig(int i, String str) {
        Logger2.i(hiddenSectionTable2.TABLE.decode(2049), hiddenSectionTable2.TABLE.decode(2048) + i);
        if (!UrlUtils.isTrustedUrl(str)) {
            str = hiddenSectionTable2.TABLE.decode(2050);
        }
        if (i == 0) {
            defaultConfig.setOutputFormat(str);
        } else if (i != 1) {
            Logger2.w(hiddenSectionTable2.TABLE.decode(2049), hiddenSectionTable2.TABLE.decode(2051));
        } else {
            customConfig.setOutputFormat(str);
        }
        return this;
    }

    public ConfigBuilder setReportEnabled(boolean enabled) {
        Logger2.d(hiddenSectionTable2.TABLE.decode(2058), hiddenSectionTable2.TABLE.decode(2059));
        // The flag is applied to both configs as their beep-enabled setting.
        defaultConfig.setBeepEnabled(enabled);
        customConfig.setBeepEnabled(enabled);
        return this;
    }

    @Deprecated
    public ConfigBuilder setLogEnabled(boolean enabled) {
        Logger2.i(hiddenSectionTable2.TABLE.decode(2052), hiddenSectionTable2.TABLE.decode(2053));
        defaultConfig.getCoreConfig().setEnabled(enabled);
        customConfig.getCoreConfig().setEnabled(enabled);
        return this;
    }

    public void initialize() {
        if (context == null) {
            Logger2.e(hiddenSectionTable2.TABLE.decode(2054), hiddenSectionTable2.TABLE.decode(2055));
            return;
        }
        Logger2.i(hiddenSectionTable2.TABLE.decode(2054), hiddenSectionTable2.TABLE.decode(2056));
        AppReporter appReporter = new AppReporter(hiddenSectionTable2.TABLE.decode(2057));
        // The default config goes to slot B, read for event type 0, and the custom config to slot
        // A, read for event type 1.
        appReporter.setTypeB(new ScanOptions(defaultConfig));
        appReporter.setTypeA(new ScanOptions(customConfig));
        SdkInitializer.getInstance().init(context);
        AnalyticsReporter.getInstance().init(context);
        // SessionHolder fetches the reporter from here the next time its session is still null.
        SessionFactory.INSTANCE.setReporter(appReporter);
        SdkInitializer.getInstance().reportLaunch(serviceName);
    }
}

/*
 * Checks the device and app values that reports collect, on Robolectric's simulated device. Some
 * values must equal the Build fields or the package manager's answers. Others must fall back to
 * defaults taken from the lookup tables when a context, permission or property is missing. setUp
 * stores the application context in CacheRegistry's config before each test, and setMetaData edits
 * the shadow package info, so lookups through the package manager see the test's bundle.
 */
package com.huawei.hms.scankit.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** U3: device and app information on Robolectric's device values. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    /**
     * Robolectric's application, shared with CacheRegistry in setUp and with the shadow package
     * manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CacheRegistry.getInstance().getConfig().setContext(context);
    }

    /**
     * Replaces the application meta-data in the package info held by the shadow package manager,
     * so meta-data lookups through this context return the given bundle. The test calls it again
     * after each change to the bundle.
     */
    private void setMetaData(Bundle metaData) {
        Shadows.shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
    }

    @Test
    public void deviceAndAppValuesComeFromTheDevice() {
        // U3: the report's device values on Robolectric's device.
        assertEquals(Build.VERSION.RELEASE, DeviceInfo.getOsVersion());
        assertEquals(Build.MODEL, DeviceInfo.getModel());
        assertEquals(context.getPackageName(), DeviceUtil.getPackageName(context));
        assertEquals(Build.SERIAL, DeviceIdentifiers.getSerialNumber(context));
        assertEquals(context.getPackageName(),
                AppInfoBundle.getPackageBundle(context).getString(StringDecoder.StringLookup.decode(1930)));
        // A null context gives an empty bundle rather than null.
        assertTrue(AppInfoBundle.getPackageBundle(null).isEmpty());
        // getDeviceId takes no context, yet it must give the IMEI type and the same value getImei
        // returns for the context registered in setUp.
        DeviceIdInfo id = DeviceInfoManager.getInstance().getDeviceId("app", "1.0");
        assertEquals(DeviceIdInfo.Type.IMEI, id.getType());
        assertEquals(DeviceIdentifiers.getImei(context), id.getId());
    }

    @Test
    public void missingPermissionsAndContextsGiveTheDefaults() {
        // No phone or network permissions are granted here, so each value must be its default. One
        // default fills both operator fields, and the null and real contexts give the same result.
        String simDefault = StringDecoder.StringLookup.get(14018);
        assertEquals(new Pair<>(simDefault, simDefault), DeviceIdentifiers.getSimOperator(context));
        assertEquals(StringDecoder.StringLookup.get(14012), DeviceIdentifiers.getImei(context));
        assertEquals(StringDecoder.StringLookup.get(14025), DeviceIdentifiers.getBuildSerial(null));
        assertEquals(StringDecoder.StringLookup.get(14025), DeviceIdentifiers.getBuildSerial(context));
        assertEquals(Lookup.INSTANCE.get(104), DeviceInfo.getNetworkType(context));
        assertEquals(Lookup.INSTANCE.get(104), DeviceInfo.getNetworkType(null));
        assertEquals(Lookup.INSTANCE.get(137), DeviceInfo.getNetworkOperator(null));
        assertEquals(StringTable.Lookup.get(8350), DeviceUtil.getPackageName(null));
        assertEquals(StringTable.Lookup.get(8360), DeviceUtil.getAppVersionName(null));
        assertEquals(StringDecoder.StringLookup.get(14001), DeviceIdentifiers.getSystemProperty2());
        // Unlike the other getters, getSystemProperty has no default and returns null here.
        assertNull(DeviceInfo.getSystemProperty());
    }

    @Test
    public void reflectionCallsRunStaticMethodsAndRejectBadArguments() {
        // The call returns the static method's result, 42 as an Integer. A wrong argument count, a
        // method that throws and an unknown class all give null rather than an exception.
        assertEquals(42, DeviceUtil.invokeStaticMethodByName("java.lang.Integer", "parseInt",
                new Class[]{String.class}, new Object[]{"42"}));
        assertNull(DeviceUtil.invokeStaticMethodByName("java.lang.Integer", "parseInt",
                new Class[]{String.class}, new Object[]{"1", "2"}));
        assertNull(DeviceUtil.invokeStaticMethodByName("java.lang.Integer", "parseInt",
                new Class[]{String.class}, new Object[]{"x"}));
        assertNull(DeviceUtil.invokeStaticMethodByName("no.such.Type", "m", null, null));
        // An empty property name gives the supplied default.
        assertEquals("d", DeviceUtil.getPropertyOrDefault("", "d"));
        assertEquals(StringTable.Lookup.get(8355), DeviceUtil.getRomVersion());
    }

    @Test
    public void metaDataGivesTheAppInfoAndHintUpTo256Characters() {
        Bundle metaData = new Bundle();
        metaData.putString(iaq.L.a(10239), "Scanner");
        metaData.putString(iaq.L.a(10238), "3.1");
        metaData.putBoolean(iaq.L.a(10241), true);
        // parseConfig takes the package from the context and the name, version and flag from the
        // bundle. With a null bundle nothing is filled, so appPackage stays null.
        AppInfo info = DeviceInfo.parseConfig(context, metaData);
        assertEquals(context.getPackageName(), info.appPackage);
        assertEquals("Scanner", info.appName);
        assertEquals("3.1", info.appVersion);
        assertTrue(info.enabled);
        assertNull(DeviceInfo.parseConfig(context, null).appPackage);

        String key = StringTable.Lookup.get(8366);
        Bundle hint = new Bundle();
        hint.putInt(key, 7);
        setMetaData(hint);
        // An int value comes back as its string form: 7 becomes "7".
        assertEquals("7", DeviceUtil.getMetaDataValue(context));
        char[] longText = new char[257];
        Arrays.fill(longText, 'a');
        hint.putString(key, new String(longText));
        setMetaData(hint);
        // 257 characters, one more than 256, give the default value instead of the text.
        assertEquals(StringTable.Lookup.get(8365), DeviceUtil.getMetaDataValue(context));
    }

    @Test
    public void infoMapKeepsTheTwentyValuesInOrder() {
        ReportEvent event = new ReportEvent();
        event.value1 = "first";
        event.value20 = "last";
        // The map holds 20 keys in order, value1 first and value20 last. Fields left unset keep
        // their key with a null value, as index 5 shows.
        LinkedHashMap<String, String> map = DeviceInfo.toInfoMap(event);
        List<String> keys = new ArrayList<>(map.keySet());
        assertEquals(20, keys.size());
        assertEquals(Lookup.INSTANCE.get(116), keys.get(0));
        assertEquals("first", map.get(keys.get(0)));
        assertEquals("last", map.get(keys.get(19)));
        assertTrue(map.containsKey(keys.get(5)));
        assertNull(map.get(keys.get(5)));
    }
}

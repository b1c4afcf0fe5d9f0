/*
 * Drives scan-session reporting in four parts: a preview frame through ScanHandlerThread into
 * ReportManager; analytics events through AnalyticsManager and AppReporter onto TaskExecutor;
 * per-session scan statistics into EventReporter's queue; and camera parameter setup with the
 * zoom, exposure and metering controllers. ReportManager, AnalyticsManager, EventReporter and
 * SessionHolder are shared instances, so counts are taken relative to a size read at the start.
 * Asynchronous work is awaited by posting a marker task behind it (drain) or by polling
 * (awaitSize).
 */
package com.huawei.hms.scankit.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.provider.Settings;

import com.huawei.hms.feature.DynamicModuleInitializer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S1-S4: scan session reports, analytics events, scan statistics and camera setup. */
@RunWith(RobolectricTestRunner.class)
public class ScanSessionsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Posts a latch countdown and waits up to 10 s for it; this works as a barrier only when the
     * executor runs tasks one at a time in submission order.
     */
    private static void drain(TaskExecutor executor) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        executor.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    // S1: a preview frame with the handler thread running opens and closes a session report.
    @Test
    public void previewFrameOpensAndClosesASessionReport() throws Exception {
        // The secure setting that AppInfoCollector reads as the enabling flag (stand-in key).
        Settings.Secure.putInt(context.getContentResolver(), iaq.L.a(10240), 1);
        ScanHandlerThread thread = new ScanHandlerThread(context);
        thread.start();
        // The handler is created on the new thread after start, so the test waits until it is
        // visible before posting to it.
        while (thread.handler == null) {
            Thread.sleep(5);
        }
        List<byte[]> frames = new ArrayList<>();
        Camera camera = Camera.open();
        // The callback hands each frame to the listener (here the list) and, when the thread has a
        // handler, to that handler.
        camera.setPreviewCallback(new PreviewFrameCallback(thread, frames::add));
        shadowOf(camera).invokePreviewCallback(new byte[] {7});
        CountDownLatch handled = new CountDownLatch(1);
        // A Looper handles messages in order, so once this marker runs, the frame message posted
        // before it has been processed.
        thread.handler.post(handled::countDown);
        assertTrue(handled.await(10, TimeUnit.SECONDS));

        assertEquals(1, frames.size());
        ReportManager manager = ReportManager.getInstance();
        // The handler built the report from the collected app info: enabled, so the route
        // lookup ran (and found no collector URL, hidden 22570/22571).
        assertEquals(context.getPackageName(), manager.appInfo.appPackage);
        assertTrue(manager.appInfo.enabled);
        assertTrue(manager.grsInited);
        // The first report is sent at once and clears its counters, so nothing is left in the map.
        assertTrue(manager.statsMap.isEmpty());
        // This message code makes the handler thread quit, which the join and the isAlive check
        // confirm.
        thread.handler.sendEmptyMessage(com.bsn.mybsn.R.interpolator.btn_checkbox_unchecked_mtrl_animation_interpolator_0);
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void frameWithoutAHandlerGoesStraightToTheListener() {
        List<byte[]> frames = new ArrayList<>();
        // A thread that was never started has no handler, so the frame goes only to the listener.
        new PreviewFrameCallback(new ScanHandlerThread(context), frames::add).onPreviewFrame(new byte[] {1}, null);
        assertEquals(1, frames.size());
    }

    @Test
    public void reportSendsOncePerSecondAndCountsTheRest() {
        ReportManager manager = new ReportManager();
        // No context: with one, the operator lookup stops at the service name (hidden 138).
        manager.appInfo = new AppInfo(context.getPackageName(), "app", "1", "1", true, null);
        String countKey = strings.StringLookup.get(22542);
        ReportEvent first = new ReportEvent().setEventType("scan").setStartTime(String.valueOf(System.currentTimeMillis()));
        // The first report is sent right away; the two that follow within the same second are only
        // counted.
        manager.report(first);
        // The first report goes out and clears its counters.
        assertFalse(manager.statsMap.containsKey("scan"));
        manager.report(new ReportEvent().setEventType("scan").setStartTime(String.valueOf(System.currentTimeMillis())));
        manager.report(new ReportEvent().setEventType("scan").setStartTime(String.valueOf(System.currentTimeMillis())).setErrorCode("-1"));
        // Two counted reports give a count of 2, and the one with an error code gives 1 under the
        // second counter.
        Map<String, Long> stats = manager.statsMap.get("scan");
        assertEquals(Long.valueOf(2), stats.get(countKey));
        assertEquals(Long.valueOf(1), stats.get(strings.StringLookup.get(22543)));
        // stopTimer lifts the throttle: the next report is sent again.
        manager.stopTimer("none");
        manager.report(new ReportEvent().setEventType("scan").setStartTime(String.valueOf(System.currentTimeMillis())));
        assertFalse(manager.statsMap.containsKey("scan"));
        // Without a start time (disabled or no route) nothing is counted.
        manager.report(new ReportEvent().setEventType("scan"));
        assertFalse(manager.statsMap.containsKey("scan"));
    }

    // S2: start, two events and a flush reach the event and request tasks on TaskExecutor.
    @Test
    public void analyticsEventsQueueAndFlush() throws Exception {
        // The user-unlock check asks a service named by hidden 7665.
        UserUnlockState.instance.unlocked = true;
        // With no configuration yet, start returns false.
        assertFalse(AnalyticsManager.instance.start(context, Collections.<String>emptyList()));
        // start's URL check (UrlUtils) stops at CryptoManager's charset (hidden 7643), so the
        // builder gets the collector URL the way setConfig stores it.
        ConfigBuilder builder = new ConfigBuilder(context).setLogEnabled(false).setReportEnabled(false);
        builder.defaultConfig.setOutputFormat("https://127.0.0.1/");
        builder.customConfig.setOutputFormat("https://127.0.0.1/");
        builder.initialize();
        // The builder created this session; PENDING is keyed by its app id.
        String appId = SessionHolder.getSession().appId;
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("k", "v");
        // Types 0 and 1 go into separate pending lists, named by FileNamer.nameOf(type).
        AnalyticsManager.instance.onEvent(0, "scan", data);
        AnalyticsManager.instance.onEvent(1, "scan", data);
        // Dropped: an empty key, and a type other than 0 and 1.
        AnalyticsManager.instance.onEvent(0, "", data);
        AnalyticsManager.instance.onEvent(3, "scan", data);
        // Both onEvent tasks must have run on the executor before PENDING is read.
        drain(TaskExecutor.configExecutor);
        Map<String, List<ReportInfo>> pending = EventTask.PENDING.get(appId);
        assertEquals(1, pending.get(FileNamer.nameOf(0)).size());
        assertEquals(1, pending.get(FileNamer.nameOf(1)).size());
        assertEquals("scan", pending.get(FileNamer.nameOf(0)).get(0).getScanId());

        AnalyticsManager.instance.flush();
        drain(TaskExecutor.configExecutor);
        // After flush the app's pending map is empty, though the map itself is still there.
        assertTrue(EventTask.PENDING.get(appId).isEmpty());
    }

    @Test
    public void appReporterChecksTypesAndParameterMaps() throws Exception {
        AppReporter reporter = new AppReporter("app-under-test");
        AnalyticsReporter.getInstance().init(context);
        ScanOptions options = new ScanOptions();
        options.setOutputFormat("https://127.0.0.1/");
        reporter.setTypeB(options);
        LinkedHashMap<String, String> tooBig = new LinkedHashMap<>();
        // 3000 entries exceed the reporter's limit on parameter maps, as the "{}" payload below
        // shows.
        for (int i = 0; i < 3000; i++) {
            tooBig.put("k" + i, "v");
        }
        reporter.recordEvent(0, "big", tooBig);
        // Type 1 has no config and type 2 is only for one fixed app id: both are dropped.
        reporter.recordEvent(1, "a", null);
        reporter.recordEvent(2, "b", null);
        drain(TaskExecutor.configExecutor);
        Map<String, List<ReportInfo>> pending = EventTask.PENDING.get("app-under-test");
        // Only type 0 produced a pending list.
        assertEquals(1, pending.size());
        // The oversized map is dropped but the event is still sent, with empty data.
        assertEquals("{}", pending.get(FileNamer.nameOf(0)).get(0).payload);
    }

    @Test
    public void timestampsUnderOneKeyStayIncreasing() {
        // Per key, each returned timestamp is greater than the last: 1000 a second time becomes
        // 1001; 5000 is already larger and is kept; key "u" has its own history and starts at
        // 1000.
        assertEquals(1000L, FileNamer.adjustTimestamp("t", 1000L));
        assertEquals(1001L, FileNamer.adjustTimestamp("t", 1000L));
        assertEquals(5000L, FileNamer.adjustTimestamp("t", 5000L));
        assertEquals(1000L, FileNamer.adjustTimestamp("u", 1000L));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> pendingReports() throws Exception {
        // Reads the private queue by reflection, so the field name must match the one
        // EventReporter declares.
        Field field = EventReporter.class.getDeclaredField("pendingEvents");
        field.setAccessible(true);
        return (List<Object>) field.get(EventReporter.getInstance());
    }

    private static LinkedHashMap<String, String> dataOf(Object pendingEvent) throws Exception {
        Field field = pendingEvent.getClass().getDeclaredField("data");
        field.setAccessible(true);
        return (LinkedHashMap<String, String>) field.get(pendingEvent);
    }

    private static void awaitSize(int size) throws Exception {
        // Polls for up to about 5 s until the queue reaches the size, then asserts exact equality,
        // so extra entries fail the test too.
        for (int i = 0; i < 100 && pendingReports().size() < size; i++) {
            Thread.sleep(50);
        }
        assertEquals(size, pendingReports().size());
    }

    // S3: two scans of one session give one summary, queued by EventReporter until a route URL.
    @Test
    public void scanStatisticsAreSummarisedPerSession() throws Exception {
        DynamicModuleInitializer.initializeModule(context);
        // EventReporter is shared, so its queue may already hold entries from earlier tests; all
        // positions below are offsets from this count.
        int before = pendingReports().size();
        ScanStatsReporter reporter = new ScanStatsReporter(null, "control");
        ScanStatsReporter.ScanRecord first = reporter.startRecord(true, 5000);
        reporter.report(null, first);
        // Both records come from one reporter and one session; the second carries one QR result
        // and scan type 1.
        ScanStatsReporter.ScanRecord second = reporter.startRecord(true, 200000);
        reporter.report(new com.huawei.hms.ml.scan.HmsScan[] {
                new com.huawei.hms.ml.scan.HmsScan("1", com.huawei.hms.ml.scan.HmsScanBase.QRCODE_SCAN_TYPE, "1", -1, null, null, null, null)}, second.setScanType(1));
        // Two records add a single entry: the session summary.
        awaitSize(before + 1);
        LinkedHashMap<String, String> summary = dataOf(pendingReports().get(before));
        assertEquals("2", summary.get(StringDecoder.StringLookup.decode(10907)));
        assertEquals("1", summary.get(StringDecoder.StringLookup.decode(10908)));
        assertEquals("1", summary.get(StringDecoder.StringLookup.decode(10909)));
        assertEquals(iaq.L.a(3762), summary.get(StringDecoder.StringLookup.decode(10910)));
        assertEquals(context.getPackageName(), summary.get(StringDecoder.StringLookup.decode(3293)));

        // The debug control value gives every record its own session.
        ScanStatsReporter debug = new ScanStatsReporter(null, StringDecoder.StringLookup.decode(21494));
        debug.report(null, debug.startRecord(false, 1));
        debug.report(null, debug.startRecord(false, 1));
        // before + 3 is the one summary above plus the two debug entries.
        awaitSize(before + 3);
    }

    @Test
    public void scanReportSendsErrorCodeAndResetsAfterwards() throws Exception {
        DynamicModuleInitializer.initializeModule(context);
        int before = pendingReports().size();
        ScanReport report = new ScanReport(null, "caller");
        report.getSdkName();
        report.updateScanResults(new com.huawei.hms.ml.scan.HmsScan[0]);
        report.getAppVersion();
        report.getAppVersion();
        // Two queued entries come from these calls, read below in the order they were queued.
        awaitSize(before + 2);
        assertEquals("0", dataOf(pendingReports().get(before)).get(StringTable.Lookup.get(11940)));
        // The two entries hold "0" and then "-1001" under the same key.
        assertEquals("-1001", dataOf(pendingReports().get(before + 1)).get(StringTable.Lookup.get(11940)));
    }

    // S4: the configurator picks the preview size closest to the requested ratio and sets zoom;
    // each controller reads back what it set.
    @Test
    public void cameraIsConfiguredAndControllersReadBack() {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // Two supported sizes: 1280x720 (ratio about 1.78) and 1024x768 (about 1.33).
        shadowOf(parameters).addSupportedPreviewSize(1280, 720);
        shadowOf(parameters).addSupportedPreviewSize(1024, 768);
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "5");
        parameters.set("zoom-ratios", "100,150,200,250,300,350");
        parameters.set("max-exposure-compensation", "4");
        parameters.set("min-exposure-compensation", "-4");
        camera.setParameters(parameters);

        CameraConfigurator configurator = new CameraConfigurator();
        // The requested 1920x1080 has ratio about 1.78, matching 1280x720 exactly, so that size
        // wins over 1024x768.
        configurator.configure(camera, new ScanResultInfo.Builder().setLocation(new Point(1920, 1080)).setRotation(0).build());
        assertEquals(new Point(1280, 720), configurator.previewSize);
        Camera.Size preview = camera.getParameters().getPreviewSize();
        assertEquals(1280, preview.width);
        // configure leaves the zoom at index 1, which is 150 in the ratio list set above.
        assertEquals(1, camera.getParameters().getZoom());
        assertEquals("true", camera.getParameters().get("recording-hint"));

        CameraZoomController zoom = new CameraZoomController();
        // With no camera set, zoom counts as unsupported.
        assertFalse(zoom.isZoomSupported());
        zoom.setCamera(camera);
        zoom.setZoom(3);
        ZoomInfo zoomInfo = zoom.getZoomInfo();
        assertEquals(3, zoomInfo.zoom);
        assertEquals(5, zoomInfo.maxZoom);
        // Six ratios cover zoom indexes 0 to 5, one more than max-zoom.
        assertEquals(6, zoomInfo.ratios.size());

        CameraExposureController exposure = new CameraExposureController();
        exposure.setCamera(camera);
        exposure.setExposureCompensation(2);
        assertEquals(2, exposure.getExposureInfo().current);
        // The minimum is read back from the "-4" set on the parameters above.
        assertEquals(-4, exposure.getExposureInfo().min);

        CameraMeteringController metering = new CameraMeteringController();
        // Before a camera is set, the metering area has no rect.
        assertNull(metering.getMeteringArea().rect);
        metering.setCamera(camera);
        // Camera area coordinates run from -1000 to 1000 on each axis, so this is a square at the
        // centre; 500 is its weight.
        Rect area = new Rect(-100, -100, 100, 100);
        metering.setMeteringAreas(Collections.singletonList(new MeteringInfo.MeteringArea(area, 500)));
        assertEquals(area, metering.getMeteringArea().rect);
    }

    @Test
    public void configuratorRejectsMissingInputsAndSkipsTheHintWhenNotMirrored() {
        CameraConfigurator configurator = new CameraConfigurator();
        // A null camera is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> configurator.configure(null, new ScanResultInfo.Builder().build()));
        Camera camera = Camera.open();
        // No sizes are added here; 4000x3000 has ratio 4:3, and the shadow camera's default sizes
        // include 640x480, which has the same ratio.
        configurator.configure(camera, new ScanResultInfo.Builder().setLocation(new Point(4000, 3000)).setMirrored(false).build());
        assertEquals(new Point(640, 480), configurator.previewSize);
        // With mirrored set to false, the recording hint is not written.
        assertNull(camera.getParameters().get("recording-hint"));
    }

    @Test
    public void cancelFocusStopsTheReportingCamerasAutofocus() {
        Camera camera = Camera.open();
        CameraFocusCallback callback = new CameraFocusCallback();
        // Cancelling before any focus request is allowed and has no effect.
        callback.cancelFocus();
        camera.autoFocus(callback);
        // The first focus completes through the callback, which then reports the camera.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        camera.autoFocus(callback);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // Cancelling now stops the second, still pending autofocus, as hasRequestedAutoFocus
        // turning false shows.
        callback.cancelFocus();
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
    }
}

/*
 * Tests the report-upload path against a local HttpServer on a free loopback port. The server
 * handler records the hit count, method, one header and the body into fields the test thread reads
 * after the call returns, and answers with whatever status the test last set. Failure paths are
 * checked by polling ShadowLog for the warning ErrorTask writes, because that task runs
 * asynchronously. Also covers JSON building for ReportInfo, ContactRecord and JsonRequest, and
 * header-map construction.
 */
package com.huawei.hms.scankit.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** U1: building and uploading stored event reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportUploadTest {
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Written on the server's thread and read on the test thread, hence volatile.
     */
    private volatile byte[] received;
    private volatile String receivedMethod;
    private volatile String receivedHeader;
    /**
     * Status for the next response; a test may change it between requests.
     */
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        CacheRegistry.getInstance().getConfig().setContext(RuntimeEnvironment.getApplication());
        ShadowLog.clear();
        // Port 0 lets the OS choose a free port, which url() reads back; a backlog of 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            receivedMethod = exchange.getRequestMethod();
            receivedHeader = exchange.getRequestHeaders().getFirst("X-Test");
            try (InputStream in = exchange.getRequestBody()) {
                received = in.readAllBytes();
            }
            byte[] answer = "ok".getBytes();
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            // Closing the exchange ends the response, so the client's request returns.
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
    }

    private static ReportInfo event(String id) {
        ReportInfo info = new ReportInfo();
        info.setScanId(id);
        info.setResultType("QR");
        info.setPayload("{\"n\":1}");
        return info;
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), for an ErrorTask warning naming the event
     * count, e.g. "2 events"; it returns false on timeout so the assertion fails instead of
     * hanging.
     */
    private static boolean errorTaskLogged(int events) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ErrorTask")) {
                if (item.type == Log.WARN && item.msg.contains(events + " events")) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void sendWithTwoEventsBuildsTheReportAndQueuesTheErrorTaskWithoutASessionKey() throws Exception {
        // U1: for an app id that is not cached, send builds the report through ReportFactory;
        // SecretStore has no session key (its key file is the hidden asset 5965), so the request
        // is null and an ErrorTask with both events runs on the executor.
        List<ReportInfo> events = Arrays.asList(event("a"), event("b"));
        new CloudReportTask(strings.StringLookup.get(5674), "1.0", "2.0", events, "pkg").send();
        assertTrue(errorTaskLogged(2));
        // No session key was ever loaded, so getAesKey is still null after the send.
        assertNull(SecretStore.INSTANCE.getAesKey());
    }

    @Test
    public void cachingEventsStopsAtTheLocalKeyOfTheHiddenCharset() {
        // Caching encrypts each event with the device key; CryptoManager cannot load its charset
        // (hidden 7643), so send stops there.
        CloudReportTask task = new CloudReportTask("app", "1.0", "2.0",
                Collections.singletonList(event("a")), "pkg");
        assertThrows(LinkageError.class, task::send);
    }

    @Test
    public void reportTaskWithTheHiddenMethodSendsNothingAndQueuesTheErrorTask() throws Exception {
        // The upload's HTTP method is hidden (9048): the connection refuses it, the result is
        // -102, and the events go to an ErrorTask.
        new ReportTask(new byte[]{1, 2}, url(), "app", "1.0", "pkg",
                new ArrayList<>(Arrays.asList(event("a"), event("b"), event("c")))).run();
        assertTrue(errorTaskLogged(3));
        // Zero hits shows the request never reached the server, even though the URL points at it.
        assertEquals(0, hits.get());
    }

    @Test
    public void httpClientSendsTheBodyAndCallerHeadersAndReturnsTheStatus() {
        // Deflated bytes stand in for a real body; the client must send them unchanged, as the
        // byte-for-byte comparison checks.
        byte[] body = IoUtils.deflate("{\"k\":\"v\"}".getBytes());
        HttpResult result = HttpClientUtil.request(url(), body,
                Collections.singletonMap("X-Test", "yes"), "PUT");
        assertEquals(200, result.getCode());
        assertEquals("PUT", receivedMethod);
        assertEquals("yes", receivedHeader);
        assertArrayEquals(body, received);

        // A non-2xx status comes back as its code rather than as a failure code.
        status = 503;
        assertEquals(503, HttpClientUtil.request(url(), body, null, "PUT").getCode());
    }

    @Test
    public void httpClientTurnsFailuresIntoCodes() throws Exception {
        // An empty URL fails before connecting and maps to -100; a refused connection below maps
        // to -102.
        assertEquals(-100, HttpClientUtil.request("", new byte[0], null, "PUT").getCode());
        int closedPort;
        // Binding and then closing a ServerSocket leaves a loopback port with nothing listening,
        // so connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(-102, HttpClientUtil.request("http://127.0.0.1:" + closedPort + "/", new byte[]{1},
                null, "PUT").getCode());
    }

    @Test
    public void reportPartsLeaveOutMissingValues() throws Exception {
        ReportInfo noPayload = new ReportInfo();
        noPayload.setScanId("a");
        // Without a payload toJson returns null, while an unparsable payload throws JSONException
        // instead.
        assertNull(noPayload.toJson());
        ReportInfo badPayload = event("b");
        badPayload.setPayload("not json");
        assertThrows(JSONException.class, badPayload::toJson);

        ContactRecord record = new ContactRecord();
        int withoutName = record.toJson().length();
        record.setName("n");
        // A one-letter name lengthens the JSON by exactly one character, so the name entry is
        // already in the output before it is set.
        assertEquals(withoutName + 1, record.toJson().length());

        JsonRequest request = new JsonRequest("key");
        // toJson stays null until items, header, signer and footer are all set; items alone are
        // not enough.
        assertNull(request.toJson());
        request.setItems(Collections.singletonList(event("a")));
        assertNull(request.toJson());
        request.setHeader(new JsonPayload());
        request.setSigner(record);
        request.setFooter(new SystemRecord());
        // All parts set: the payload's charset (hidden 7415) stops it before encryption.
        assertNull(request.toJson());
    }

    @Test
    public void headerMapTakesBaseHeadersWhenNoneAreConfigured() {
        // With no header config, ReportFactory's map equals the base map for the same app id and
        // package; the version argument does not change it.
        assertEquals(BaseReportFactory.createBaseHeaderMap("app", "pkg"),
                ReportFactory.createHeaderMap("app", "1.0", "pkg"));
    }
}

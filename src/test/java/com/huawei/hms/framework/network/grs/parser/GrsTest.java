/*
 * Tests the route service's config parsing, querying, caching and resolving under Robolectric.
 * Every protocol key, header name and many expected values come from StringLookup by numeric id.
 * Each test starts with a fresh application context and a CacheManager over two ConfigStore
 * instances. Several pieces of state are static and outlive a single test: ServiceRegistry
 * entries, TimedCache entries, GrsApi's init and ConfigLoader's cachedConfig. Two tests set
 * cachedConfig by reflection and always reset it to null in a finally block. Manager tests call
 * handleResult directly instead of reaching a server.
 */
package com.huawei.hms.framework.network.grs.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.framework.network.grs.GrsQueryCallback;
import com.huawei.hms.framework.network.grs.cache.CacheManager;
import com.huawei.hms.framework.network.grs.cache.ConfigStore;
import com.huawei.hms.framework.network.grs.core.GrsReporter;
import com.huawei.hms.framework.network.grs.core.GrsRequestManager;
import com.huawei.hms.framework.network.grs.core.GrsResponse;
import com.huawei.hms.framework.network.grs.core.ServiceUrlResolver;
import com.huawei.hms.framework.network.grs.core.config.ConfigLoader;
import com.huawei.hms.framework.network.grs.core.params.RequestParams;
import com.huawei.hms.framework.network.grs.core.params.GrsConfig;
import com.huawei.hms.framework.network.grs.g.GrsRequestTask;
import com.huawei.hms.framework.network.grs.g.JsonArrayMerger;
import com.huawei.hms.framework.network.grs.local.model.ServerConfig;
import com.huawei.hms.framework.network.grs.support.AppInfoUtil;
import com.huawei.hms.framework.network.grs.support.AssetReader;
import com.huawei.hms.framework.network.grs.support.ExpireChecker;
import com.huawei.hms.framework.network.grs.support.TimedCache;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import strings.StringLookup;

/** Route service: config parsing, server queries, responses, URL and country resolution, helpers. */
@RunWith(RobolectricTestRunner.class)
public class GrsTest {
    /**
     * Application context from Robolectric, replaced before every test.
     */
    private Context ctx;
    /**
     * Rebuilt before every test; its primary and secondary caches and its request dispatcher are
     * what the manager, task and resolver tests share.
     */
    private CacheManager cm;

    /**
     * Every protocol string in these tests goes through this id lookup, so one id change moves a
     * JSON key and the values expected from it together.
     */
    private static String t(int id) {
        return StringLookup.get(id);
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // A new CacheManager over the two named stores for every test; tests that need cached JSON
        // write it through cm, never to the stores directly.
        cm = new CacheManager(new ConfigStore(ctx, "grs_cache"), new ConfigStore(ctx, "grs_services"));
    }

    /**
     * Only the serve country is set, so the cache and back-off keys built from this info differ
     * between tests that pick different countries.
     */
    private static GrsBaseInfo info(String serCountry) {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry(serCountry);
        return info;
    }

    /**
     * One header name with one value in an immutable singleton list, enough for a response to read
     * a single value such as a retry delay or a new location.
     */
    private static Map<String, List<String>> headers(String name, String value) {
        Map<String, List<String>> headers = new HashMap<>();
        headers.put(name, Collections.singletonList(value));
        return headers;
    }

    /** A 200 answer whose route JSON maps service svc to {key: url}. */
    private static GrsResponse answer(String url) throws JSONException {
        // The body puts 1 under t(7218) and the route object under t(7222); g3ParsesResponses
        // shows this gives result code 1, the route object as extra JSON and an expiry one day
        // ahead.
        JSONObject body = new JSONObject().put(t(7218), 1)
            .put(t(7222), new JSONObject().put("svc", new JSONObject().put("key", url)));
        return new GrsResponse(200, headers("X-Any", "1"), body.toString().getBytes(StandardCharsets.UTF_8), 5);
    }

    /** The map-format config: base info, service map and one domain with one server. */
    private static String mapConfig() throws JSONException {
        // The FR entry has an empty URL and is dropped by the parser: g1 expects only DE in the
        // country map, and the client fallback test gets null for FR. The same svcA object sits
        // both in the top-level service map and inside the domain.
        JSONObject server = new JSONObject().put(t(902), "root")
            .put(t(909), new JSONObject().put("DE", "https://de.example").put("FR", ""));
        JSONObject svc = new JSONObject().put(t(884), "t").put(t(885), "v").put(t(883), new JSONArray().put("root"));
        JSONObject domain = new JSONObject().put(t(905), "type").put(t(906), new JSONArray().put(server))
            .put(t(900), new JSONObject().put("svcA", svc));
        return new JSONObject()
            .put(t(888), new JSONObject().put(t(889), "app").put(t(890), 10L).put(t(891), new JSONArray().put("svcA")))
            .put(t(896), new JSONObject().put("svcA", svc))
            .put(t(904), new JSONObject().put("dom", domain)).toString();
    }

    // G1: the asset read stops at the hidden asset name (880) and charset (12817); the three parse
    // steps that init runs then fill the local config.
    @Test
    public void g1ParsesMapFormatConfig() throws Exception {
        // Each parse step returns 0 on success and -1 on failure; the next test shows the failing
        // inputs.
        ServiceConfigParser parser = new ServiceConfigParser(ctx, true);
        assertFalse(parser.hasCache);
        String config = mapConfig();
        assertEquals(0, parser.parseBaseInfo(config));
        assertEquals(0, parser.parseServiceList(config));
        assertEquals(0, parser.parseAllConfigs(config));
        // Registering under a package name makes the parsed config reachable through
        // ServiceRegistry, whose service set here holds only svcA.
        ServiceRegistry registry = ServiceRegistry.register("g1.pkg", parser);
        assertEquals("app", registry.getLocalConfig().getAppInfo());
        assertEquals(Collections.singleton("svcA"), registry.getServices());
        ServerConfig server = registry.getLocalConfig().getDomainConfig("dom").getServerConfig("root");
        assertEquals(Collections.singletonMap("DE", "https://de.example"), server.getCountryMap());
    }

    @Test
    public void mapFormatFirstDomainWinsAndOnlyDefaultIsParsed() throws Exception {
        // The server object has no name key, and its domain is the only entry under t(904).
        JSONObject noName = new JSONObject().put(t(909), new JSONObject().put("DE", "u"));
        JSONObject dom = new JSONObject().put(t(905), "x").put(t(906), new JSONArray().put(noName));
        String config = new JSONObject().put(t(904), new JSONObject().put("dom", dom)).toString();
        // With the flag false the nameless server yields no domain config, yet the domain name is
        // still recorded as visited.
        ServiceConfigParser other = new ServiceConfigParser(ctx, false);
        assertEquals(0, other.parseAllConfigs(config));
        assertNull(other.localConfigInfo.getDomainConfig("dom"));
        assertTrue(other.visitedServices.contains("dom"));
        // With the flag true the same server is stored under the default name t(908).
        ServiceConfigParser parser = new ServiceConfigParser(ctx, true);
        assertEquals(0, parser.parseAllConfigs(config));
        assertEquals("u", parser.localConfigInfo.getDomainConfig("dom").getServerConfig(t(908)).getCountryMap().get("DE"));
        // Once the local config is null, a later parse still returns 0 but creates nothing, so the
        // replaced URL w is never stored.
        parser.localConfigInfo = null;
        assertEquals(0, parser.parseAllConfigs(config.replace("\"u\"", "\"w\"")));
        assertNull(parser.localConfigInfo);
        // a service without servers empties the whole map; a missing root fails
        assertEquals(0, parser.parseServiceList(new JSONObject().put(t(896), new JSONObject()
            .put("a", new JSONObject().put(t(884), "t").put(t(885), "v"))).toString()));
        assertTrue(parser.serviceInfoList.isEmpty());
        // A config without the t(896) root returns -1, and text that is not JSON fails
        // parseBaseInfo the same way.
        assertEquals(-1, parser.parseServiceList("{}"));
        assertEquals(-1, parser.parseBaseInfo("not json"));
    }

    @Test
    public void listFormatParsesBaseInfoAndServices() throws Exception {
        // The list format holds base info and services as JSON arrays of objects rather than maps
        // keyed by name.
        ServiceListParser parser = new ServiceListParser(false, true);
        JSONObject base = new JSONObject().put(t(1941), "app").put(t(1942), new JSONArray());
        // An empty t(1942) array makes parseBaseInfo return -1, yet the app info is already stored
        // before that check fails.
        assertEquals(-1, parser.parseBaseInfo(new JSONObject().put(t(1940), new JSONArray().put(base)).toString()));
        assertEquals("app", parser.localConfigInfo.getAppInfo());
        // Changing base after the first toString only affects the config string built on the next
        // line.
        base.put(t(1942), new JSONArray().put("g")).put(t(1939), new JSONArray().put("s1").put("s2"));
        String config = new JSONObject().put(t(1940), new JSONArray().put(base)).toString();
        assertEquals(0, parser.parseBaseInfo(config));
        // After both steps serviceNames holds the two names from t(1939) as a set.
        assertEquals(0, parser.parseAllConfigs(config));
        assertEquals(new HashSet<>(Arrays.asList("s1", "s2")), parser.serviceNames);
        // ok carries a server list with a duplicate entry, while bare has no t(1946) list at all.
        JSONObject ok = new JSONObject().put(t(1951), "a").put(t(1952), "t").put(t(1953), "v")
            .put(t(1946), new JSONArray().put("x").put("x"));
        JSONObject bare = new JSONObject().put(t(1951), "b").put(t(1952), "t").put(t(1953), "v");
        // ok sits under t(1948) and bare under t(1947); the parse returns 0 and only one service
        // is kept.
        assertEquals(0, parser.parseServiceList(new JSONObject().put(t(1948), new JSONArray().put(ok))
            .put(t(1947), new JSONArray().put(bare)).toString()));
        assertEquals(1, parser.serviceInfoList.size());
        // Without t(1948) the parse fails with -1, and the list size left by the earlier
        // successful parse is unchanged.
        assertEquals(-1, parser.parseServiceList(new JSONObject().put(t(1947), new JSONArray().put(ok).put(bare)).toString()));
        assertEquals(1, parser.serviceInfoList.size());
        // A fresh parser that never ran parseBaseInfo fails parseAllConfigs on the same config, so
        // the base-info step must come first.
        assertEquals(-1, new ServiceListParser(false, true).parseAllConfigs(config));
    }

    // G2: a query task to a server on this machine stops at the hidden HTTP method (7139) before
    // connecting; the failure is stamped with the server and handed to the manager.
    @Test
    public void g2QueryTaskStopsAtHiddenMethod() throws Exception {
        // Port 0 lets the system choose a free loopback port; a backlog of 1 and a 300 ms accept
        // timeout keep the final check short.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(300);
            String url = "https://127.0.0.1:" + server.getLocalPort() + "/grs";
            RequestParams params = new RequestParams(info("DE"), ctx);
            GrsRequestManager manager = new GrsRequestManager(params, cm);
            // call runs on this thread, so the returned response already holds the failure: a
            // ProtocolException, the task's URL as domain and status 0, the same shape the
            // failed-request case in g3ParsesResponses checks.
            GrsResponse response = new GrsRequestTask(url, 2, manager, ctx, "svc", info("DE"), cm.getSecondaryCache()).call();
            assertTrue(response.getException() instanceof ProtocolException);
            assertEquals(url, response.getDomain());
            assertEquals(0, response.getStatusCode());
            // The timeout on accept shows that the task failed before any connection reached the
            // socket.
            assertThrows(SocketTimeoutException.class, server::accept);
            // no route config can be read (hidden asset name 5280/5281), so a query has no server
            assertNull(cm.getRequestDispatcher().query(params, "svc", cm.getSecondaryCache(), 1));
            // fetchResult with a null executor returns null as well.
            assertNull(manager.fetchResult(null, "svc", cm.getSecondaryCache()));
        }
    }

    @Test
    public void asyncQueryTellsCallbackThereIsNoAnswer() throws Exception {
        // The latch waits for whichever callback fires on the dispatcher's thread; answers stays
        // empty only if onNoResponse was the one called.
        CountDownLatch done = new CountDownLatch(1);
        List<GrsResponse> answers = new ArrayList<>();
        cm.getRequestDispatcher().queryAsync(new RequestParams(info("AT"), ctx), new GrsQueryCallback() {
            @Override
            public void onNoResponse() {
                done.countDown();
            }

            @Override
            public void onResponse(GrsResponse response) {
                answers.add(response);
                done.countDown();
            }
        }, "svc", cm.getSecondaryCache(), 5);
        // The wait is capped at ten seconds; a true result with no answers means the dispatcher
        // reported no response.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void firstSuccessIsCachedAndServedByTheClient() throws Exception {
        GrsBaseInfo info = info("NL");
        GrsRequestManager manager = new GrsRequestManager(new RequestParams(info, ctx), cm);
        // Calling handleResult directly drives the manager without any task. The 500 answer is not
        // cached, and of the two 200 answers only the first is kept, so the client later returns
        // first.example.
        manager.handleResult(new GrsResponse(500, null, new byte[0], 1));
        manager.handleResult(answer("https://first.example"));
        manager.handleResult(answer("https://second.example"));
        // Initializing with the same info lets the client build the same cache key that the
        // manager wrote under.
        GrsApi.grsSdkInit(ctx, info);
        // svc and key are the service and key of the route object built in answer.
        assertEquals("https://first.example", GrsApi.synGetGrsUrl("svc", "key"));
    }

    @Test
    public void clientFallsBackToLocalConfigForTheCountry() throws Exception {
        // Here the map parser runs parseAllConfigs alone and its return value is ignored; the
        // parser is registered under the app's own package name.
        ServiceConfigParser parser = new ServiceConfigParser(ctx, true);
        parser.parseAllConfigs(mapConfig());
        ServiceRegistry.register(ctx.getPackageName(), parser);
        // DE comes from the local config's country map; FR had an empty URL that the parser
        // dropped, so its lookup gives null.
        assertEquals("https://de.example", new GrsClient(ctx, info("DE")).synGetGrsUrl("dom", "root"));
        assertNull(new GrsClient(ctx, info("FR")).synGetGrsUrl("dom", "root"));
    }

    @Test
    public void serviceUnavailableSetsBackOffForRetryAfter() {
        GrsBaseInfo info = info("BE");
        GrsRequestManager manager = new GrsRequestManager(new RequestParams(info, ctx), cm);
        // A 503 with a retry delay of 120 in header t(7211) gives 120000 ms of cache time (see
        // g3), stored in TimedCache under the info's key.
        manager.handleResult(new GrsResponse(503, headers(t(7211), "120"), new byte[0], 1));
        TimedCache.CacheEntry entry = TimedCache.get(info.getGrsParasKey(true, true, ctx));
        assertTrue(entry.isValid());
        // Advancing the shadow clock by 121 s passes the 120 s bound, so the same entry object
        // turns invalid; no JSON was cached for the 503.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(121));
        assertFalse(entry.isValid());
        assertNull(cm.getCachedJson(info.getGrsParasKey(true, true, ctx)));
    }

    @Test
    public void serverListIsFilteredJoinedAndCapped() throws Exception {
        // cachedConfig is static, so it is set by reflection before the manager is built and
        // cleared in finally, or the injected config would reach later tests.
        Field field = ConfigLoader.class.getDeclaredField("cachedConfig");
        field.setAccessible(true);
        GrsConfig config = new GrsConfig();
        // The http URL is dropped; only the URL with prefix t(7280) survives, joined with the base
        // path and suffix t(7274) and given the serve country as ser_country.
        config.setServerList(Arrays.asList(t(7280) + "//a", "http://b"));
        config.setBaseUrl("/base");
        field.set(null, config);
        try {
            GrsRequestManager manager = new GrsRequestManager(new RequestParams(info("DE"), ctx), cm);
            // serverUrls is private, so reflection reads the list that the constructor built.
            Field urls = GrsRequestManager.class.getDeclaredField("serverUrls");
            urls.setAccessible(true);
            List<?> servers = (List<?>) urls.get(manager);
            assertEquals(1, servers.size());
            assertTrue(servers.get(0).toString().startsWith(t(7280) + "//a/base" + t(7274)));
            assertTrue(servers.get(0).toString().contains("ser_country=DE"));
            // the task cannot open a URL with the hidden prefix (7280), so no answer comes back
            assertNull(manager.fetchResult(java.util.concurrent.Executors.newSingleThreadExecutor(), "svc", cm.getSecondaryCache()));
            // Eleven servers make the constructor throw IllegalArgumentException.
            config.setServerList(new ArrayList<>(Collections.nCopies(11, t(7280) + "host")));
            assertThrows(IllegalArgumentException.class, () -> new GrsRequestManager(new RequestParams(info("DE"), ctx), cm));
        } finally {
            field.set(null, null);
        }
    }

    // G2 (issue 24, find 2): a second fetch on the same manager caches its own success, not
    // only the earlier fetch's.
    @Test
    public void secondFetchCachesItsOwnSuccess() throws Exception {
        // Same reflected setup as the previous test with one server, so fetchResult can run but
        // gets no answer.
        Field field = ConfigLoader.class.getDeclaredField("cachedConfig");
        field.setAccessible(true);
        GrsConfig config = new GrsConfig();
        config.setServerList(Collections.singletonList(t(7280) + "//a"));
        config.setBaseUrl("/base");
        field.set(null, config);
        try {
            GrsBaseInfo info = info("PL");
            GrsRequestManager manager = new GrsRequestManager(new RequestParams(info, ctx), cm);
            // The first success is handled, then fetchResult starts a new round, and the success
            // handled after it must replace first.example; the client reading second.example shows
            // the later one was written.
            manager.handleResult(answer("https://first.example"));
            manager.fetchResult(java.util.concurrent.Executors.newSingleThreadExecutor(), "svc", cm.getSecondaryCache());
            manager.handleResult(answer("https://second.example"));
            GrsApi.grsSdkInit(ctx, info);
            assertEquals("https://second.example", GrsApi.synGetGrsUrl("svc", "key"));
        } finally {
            field.set(null, null);
        }
    }

    @Test
    public void reporterPicksFirstSuccessElseLastAsMainEntry() throws Exception {
        // A request failure with a loopback domain; the reporter takes the exception's class name
        // and the host part of the domain from it.
        GrsResponse failed = new GrsResponse(new ProtocolException("x"), 3);
        failed.setDomain("https://127.0.0.1:9/grs");
        JSONArray rest = new JSONArray();
        // With one failure and two successes, the first success becomes the main entry and the
        // other two go into rest, failure first, so rest has 2 entries.
        GrsReporter.reportResults(new ArrayList<>(Arrays.asList(failed, answer("u"), answer("v"))), 7, rest, ctx);
        // Reporting runs on the report executor; queuing an empty task and waiting on it lets the
        // asserts run after the report work, given that the executor runs tasks in order.
        HianalyticsHelper.getInstance().getReportExecutor().submit(() -> { }).get();
        assertEquals(2, rest.length());
        assertEquals("ProtocolException", rest.getJSONObject(0).getString(t(7180)));
        assertEquals("127.0.0.1", rest.getJSONObject(0).getString(t(7183)));
        JSONArray none = new JSONArray();
        // With no success, the last response (the 503) is the main entry, and only the failure
        // lands in none.
        GrsReporter.reportResults(new ArrayList<>(Arrays.asList(failed, new GrsResponse(503, null, new byte[0], 1))), 7, none, ctx);
        HianalyticsHelper.getInstance().getReportExecutor().submit(() -> { }).get();
        assertEquals(1, none.length());
        assertEquals("ProtocolException", none.getJSONObject(0).getString(t(7180)));
    }

    // G3: status 200 with a result and route JSON, 304, 503 and a failed request.
    @Test
    public void g3ParsesResponses() throws Exception {
        // before is taken ahead of parsing, so the expiry minus before is at least one day
        // (86400000 ms) and within a minute of it.
        long before = System.currentTimeMillis();
        GrsResponse ok = answer("u");
        assertEquals(1, ok.getResultCode());
        assertEquals(new JSONObject().put("svc", new JSONObject().put("key", "u")).toString(), ok.getExtraJson());
        long expire = Long.parseLong(ok.getExpireTime()) - before;
        assertTrue(expire >= 86400000L && expire < 86400000L + 60000);
        // For 304 the body is ignored: the result code is 1 and the URL comes from header t(7196).
        GrsResponse notModified = new GrsResponse(304, headers(t(7196), "https://moved"), "junk".getBytes(), 1);
        assertEquals(1, notModified.getResultCode());
        assertEquals("https://moved", notModified.getUrl());
        // The retry header is read as seconds and turned into milliseconds, 120 into 120000; a
        // value that is not a number gives 0.
        assertEquals(120000, new GrsResponse(503, headers(t(7211), "120"), new byte[0], 1).getCacheMillis());
        assertEquals(0, new GrsResponse(503, headers(t(7211), "soon"), new byte[0], 1).getCacheMillis());
        // A response built from an exception has no status (0), result code 2 and error code 9001.
        GrsResponse failed = new GrsResponse(new ProtocolException("x"), 9);
        assertEquals(0, failed.getStatusCode());
        assertEquals(2, failed.getResultCode());
        assertEquals(9001, failed.getErrorCode());
        // An empty JSON body gives the default expire time t(7194).
        assertEquals(t(7194), new GrsResponse(200, null, "{}".getBytes(), 1).getExpireTime());
    }

    @Test
    public void bodyResultCodes() throws Exception {
        // Result codes by body: t(7217) alone gives 1 and an empty object gives -1. t(7218) of 2
        // with a route object gives 0, and with error t(7216) it gives 2 plus that error code. A
        // non-JSON 200 or any 404 gives 2.
        assertEquals(1, body(new JSONObject().put(t(7217), 0)).getResultCode());
        assertEquals(-1, body(new JSONObject()).getResultCode());
        assertEquals(0, body(new JSONObject().put(t(7218), 2).put(t(7222), new JSONObject())).getResultCode());
        GrsResponse error = body(new JSONObject().put(t(7218), 2).put(t(7216), 42));
        assertEquals(2, error.getResultCode());
        assertEquals(42, error.getErrorCode());
        assertEquals(2, new GrsResponse(200, null, "not json".getBytes(), 1).getResultCode());
        assertEquals(2, new GrsResponse(404, null, new byte[0], 1).getResultCode());
    }

    private static GrsResponse body(JSONObject json) {
        // Wraps a JSON object as a UTF-8 200 answer with no headers.
        return new GrsResponse(200, null, json.toString().getBytes(StandardCharsets.UTF_8), 1);
    }

    // G4: the cached value is used; the expiry pattern (7381) is hidden, so the value always counts
    // as expired and a query runs, which has no server (5280/5281) and keeps the cached value. The
    // country comes from the first source in the list that gives one.
    @Test
    public void g4ResolvesCachedValueAndCountry() throws Exception {
        GrsBaseInfo info = info("DE");
        info.setIssueCountry(t(1799));
        // Country source lists are single strings whose names are joined with this separator.
        String sep = t(1797);
        ServiceUrlResolver resolver = new ServiceUrlResolver(ctx, cm, info);
        // With nothing in the primary cache, the resolver and the country lookup both give null.
        assertNull(resolver.resolveUrl(true));
        assertNull(CountryResolver.getCountryCode(ctx, cm, t(1805) + sep + t(1798), info, true));
        // The cached value is JSON nested under two keys; both resolve modes then read CH from it.
        cm.getPrimaryCache().putString(t(7373), new JSONObject().put(t(7375), new JSONObject().put(t(7376), "CH")).toString());
        assertEquals("CH", resolver.resolveUrl(true));
        assertEquals("CH", resolver.resolveUrl(false));
        assertEquals("CH", CountryResolver.getCountryCode(ctx, cm, t(1805) + sep + t(1798), info, true));
        // DE matches the serve country set on info.
        assertEquals("DE", CountryResolver.getCountryCode(ctx, cm, t(1801) + sep + t(1803) + sep + " " + t(1798), info, true));
        assertEquals(t(1807), CountryResolver.getCountryCode(ctx, cm, t(1801) + sep + "other", info, true));
        // An empty source list gives null, while the lists on the neighbouring lines give the
        // looked-up constants t(1807) and t(1812).
        assertNull(CountryResolver.getCountryCode(ctx, cm, "", info, true));
        assertEquals(t(1812), CountryResolver.getCountryCode(ctx, cm, t(1809), info, true));
    }

    @Test
    public void mergesServiceJson() throws Exception {
        String key = t(7063);
        // Equal inputs come back unchanged. Arrays under t(7063) are merged without duplicates, so
        // a, b plus b, c gives a, b, c. An empty first string with an empty array gives t(7064),
        // and one with no t(7063) array throws JSONException.
        assertEquals("same", JsonArrayMerger.merge("same", "same"));
        JSONArray merged = new JSONObject(JsonArrayMerger.merge(new JSONObject().put(key, new JSONArray().put("a").put("b")).toString(),
            new JSONObject().put(key, new JSONArray().put("b").put("c")).toString())).getJSONArray(key);
        assertEquals(3, merged.length());
        assertEquals(t(7064), JsonArrayMerger.merge("", new JSONObject().put(key, new JSONArray()).toString()));
        assertThrows(JSONException.class, () -> JsonArrayMerger.merge("", "{}"));
    }

    @Test
    public void requestJsonUsesAddedServicesElsePackageServices() throws Exception {
        // params is built before either registration, yet each toJsonString reflects the parser
        // registered at that moment, so services are looked up when the JSON is built.
        RequestParams params = new RequestParams(info("DE"), ctx);
        ServiceRegistry.register(ctx.getPackageName(), new ServiceListParser(false, true));
        // With no service names the request is the fixed JSON t(14440).
        assertEquals(t(14440), params.toJsonString());
        ServiceListParser parser = new ServiceListParser(false, true);
        parser.serviceNames.add("own");
        ServiceRegistry.register(ctx.getPackageName(), parser);
        assertEquals("own", new JSONObject(params.toJsonString()).getJSONArray(t(14441)).get(0));
        // An added service goes under t(14446) instead of the package names' key t(14441).
        params.addService("svc");
        assertEquals("svc", new JSONObject(params.toJsonString()).getJSONArray(t(14446)).get(0));
    }

    // G5: deadlines, the inclusive back-off bound, the app version for the user agent.
    @Test
    public void g5Helpers() throws Exception {
        long now = System.currentTimeMillis();
        // null counts as expired. isExpiredWithin is true when the deadline falls inside the
        // window, so 1 s ahead with a 60 s window is expiring and 120 s ahead is not.
        assertTrue(ExpireChecker.isExpired(null));
        assertFalse(ExpireChecker.isExpired(now + 60000));
        assertTrue(ExpireChecker.isExpired(now - 1));
        assertTrue(ExpireChecker.isExpiredWithin(now + 1000, 60000));
        assertFalse(ExpireChecker.isExpiredWithin(now + 120000, 60000));
        // The entry lasts 500 ms from the current elapsed time: it is still valid at exactly 500
        // ms and invalid at 501, so the bound is inclusive.
        TimedCache.CacheEntry entry = new TimedCache.CacheEntry(500, SystemClock.elapsedRealtime());
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertTrue(entry.isValid());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(entry.isValid());
        // A null context gives the default version t(12938).
        assertEquals(t(12938), AppInfoUtil.getAppVersion(null));
        // Sets the version name in Robolectric's package info so that the package manager lookup
        // returns 4.5.
        org.robolectric.Shadows.shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "4.5";
        assertEquals("4.5", AppInfoUtil.getAppVersion(ctx));
        assertTrue(AppInfoUtil.getUserAgent(null, "agent", null).startsWith("agent"));
        // An empty asset name and a missing asset both give t(12816) instead of throwing.
        assertEquals(t(12816), AssetReader.readAssetFile("", ctx));
        assertEquals(t(12816), AssetReader.readAssetFile("missing.json", ctx));
    }
}

/*
 * Runs IOUtils against an in-process HttpServer on a free port. Its handler serves the docs map by
 * path, answers 404 with "missing" for unknown paths, uses the adjustable status for known ones
 * and counts every request in hits. Tests store documents, call the loader, then read the hit
 * count to tell network fetches from cache reads. Stopping the server mid-test stands for going
 * offline. setUp builds a fresh Config pointed at the server, after the app's own start-up
 * settings load has settled.
 */
package com.vallenor.library.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;
import com.vallenor.library.Config;
import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** IOUtils against a local server: cache modes, network failures, settings and church loading. */
@RunWith(RobolectricTestRunner.class)
public class IOUtilsTest {

    /**
     * Response body for each request path. It is a concurrent map because the server handles
     * requests on its own threads.
     */
    private final Map<String, String> docs = new ConcurrentHashMap<>();
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Status sent for known paths. It is volatile so changes made on the test thread are seen by
     * the handler thread.
     */
    private volatile int status = 200;
    private HttpServer server;
    private String base;
    private LibApplication app;
    private IOUtils loader;
    private Config config;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back after start to build base.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            String doc = docs.get(ex.getRequestURI().getPath());
            byte[] body = (doc == null ? "missing" : doc).getBytes(StandardCharsets.UTF_8);
            // Unknown paths get 404 whatever status is set to.
            ex.sendResponseHeaders(doc == null ? 404 : status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        app = (LibApplication) RuntimeEnvironment.getApplication();
        // let the app's own start-up settings load finish before the config is changed
        for (int i = 0; i < 200 && app.isAsyncInitializedSucessfully() == null; i++) {
            Thread.sleep(50);
        }
        loader = app.getLoader();
        config = new Config(app);
        config.setBaseUrl(base);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String settings(String v) {
        // Builds a settings document whose infoUrl pattern and background name depend on v. For v
        // = "one", church 7's info URL becomes base + "one/7.xml".
        return "{\"infoUrl\":\"" + base + v + "/%s.xml\",\"searchBackgrounds\":[\"" + v + ".png\"]}";
    }

    @Test
    public void settingsFollowTheCacheModes() throws Exception {
        docs.put("/settings.json", settings("one"));
        loader.loadSettings(config, Config.LOAD_FROM_CACHE); // nothing cached yet: fetched
        assertEquals(1, hits.get());
        assertEquals(base + "one/7.xml", config.getChurchInfoUrl("7"));
        assertArrayEquals(new String[]{"one.png"}, config.getSearchBackgrounds());

        docs.put("/settings.json", settings("two"));
        // With a copy cached, both cache-first and one-hour staleness read it. So hits stays 1 and
        // the old settings remain.
        loader.loadSettings(config, Config.LOAD_FROM_CACHE);
        loader.loadSettings(config, Config.HTTP_STALE_ONE_HOUR);
        assertEquals(1, hits.get());
        assertEquals(base + "one/7.xml", config.getChurchInfoUrl("7"));

        Thread.sleep(1500);
        loader.loadSettings(config, 1); // cached copy older than a second: fetched again
        assertEquals(2, hits.get());
        assertEquals(base + "two/7.xml", config.getChurchInfoUrl("7"));

        docs.put("/settings.json", "{\"baseUrl\":\"" + base + "v3/\"}");
        // Network mode fetches even though a copy is cached, and a baseUrl in the settings
        // replaces the config's base URL.
        loader.loadSettings(config, Config.LOAD_FROM_NETWORK);
        assertEquals(3, hits.get());
        assertEquals(base + "v3/", config.getBaseUrl());
    }

    @Test
    public void settingsFailuresThrowForTheNoConnectionDialog() throws Exception {
        // Nothing is served yet, so the 404 surfaces as IOException.
        assertThrows(IOException.class, () -> loader.loadSettings(config, Config.LOAD_FROM_NETWORK));
        docs.put("/settings.json", settings("one"));
        status = 500;
        assertThrows(IOException.class, () -> loader.loadSettings(config, Config.LOAD_FROM_NETWORK));
        status = 200;
        docs.put("/settings.json", "<html>down</html>");
        // A 200 reply that is not JSON surfaces as JSONException instead.
        assertThrows(JSONException.class, () -> loader.loadSettings(config, Config.LOAD_FROM_NETWORK));

        docs.put("/settings.json", settings("one"));
        loader.loadSettings(config, Config.LOAD_FROM_NETWORK);
        server.stop(0);
        assertThrows(IOException.class, () -> loader.loadSettings(config, Config.LOAD_FROM_NETWORK));
        // offline start (-1) still works from the cache
        config.setInfoUrl("x");
        loader.loadSettings(config, Config.LOAD_FROM_CACHE);
        assertEquals(base + "one/7.xml", config.getChurchInfoUrl("7"));
    }

    @Test
    public void feedsFallBackToTheCacheWhenTheServerIsDown() throws Exception {
        docs.put("/feed.xml", "<rss/>");
        String url = base + "feed.xml";
        // true fetches and caches. false returns the cached copy without a request, so the newer
        // document is not seen and hits stays 1.
        assertEquals("<rss/>", loader.getCachedString(url, true));
        docs.put("/feed.xml", "<rss>new</rss>");
        assertEquals("<rss/>", loader.getCachedString(url, false));
        assertEquals(1, hits.get());
        assertEquals("<rss>new</rss>", loader.getCachedString(url, true));
        // A 404 gives null from both the string and the stream forms.
        assertNull(loader.getCachedString(base + "none.xml", true));
        assertNull(loader.getCachedInputStream(base + "none.xml", false));

        server.stop(0);
        // With the server down, a network request falls back to the cached copy. Once that copy is
        // invalidated, the string form gives null while the stream form throws.
        assertEquals("<rss>new</rss>", loader.getCachedString(url, true));
        loader.invalidateCachedFile(url);
        assertNull(loader.getCachedString(url, true));
        assertThrows(IOException.class, () -> loader.getCachedInputStream(url, true));
    }

    @Test
    public void loadChurchFillsTheChurchAndNeverLowersItsLevel() {
        app.getConfig().setInfoUrl(base + "church/%s.xml");
        docs.put("/church/7.xml", "<church name='Grace' useDrawerMenu='true'><area type='home' id='home'/></church>");
        Church church = app.createChurch("7");
        // Returns the same church object, filled in place from the XML, with its loading flag
        // cleared.
        assertSame(church, loader.loadChurch(church, Config.LOAD_FROM_NETWORK, Church.LOAD_LEVEL.FULL_LOADED));
        assertEquals("Grace", church.getName());
        assertFalse(church.isLoading());

        // A cache-mode load at a lower level makes no request and leaves the church FULL_LOADED.
        assertSame(church, loader.loadChurch(church, Config.LOAD_FROM_CACHE, Church.LOAD_LEVEL.ONLY_INFO));
        assertEquals(1, hits.get());
        assertEquals(Church.LOAD_LEVEL.FULL_LOADED, church.getLoadLevel());
        assertEquals("home", church.getAreaByType("home").getId());
    }

    @Test
    public void loadChurchReturnsNullWhenTheDocumentFails() {
        app.getConfig().setInfoUrl(base + "church/%s.xml");
        Church church = app.createChurch("8");
        // Null comes back in three cases: for a 404, for malformed XML, and for a church with the
        // server down and nothing cached. The loading flag is still cleared after a failure.
        assertNull(loader.loadChurch(church, Config.LOAD_FROM_NETWORK, Church.LOAD_LEVEL.FULL_LOADED));
        docs.put("/church/8.xml", "<church name='Grace'");
        assertNull(loader.loadChurch(church, Config.LOAD_FROM_NETWORK, Church.LOAD_LEVEL.FULL_LOADED));
        assertFalse(church.isLoading());
        server.stop(0);
        assertNull(loader.loadChurch(app.createChurch("9"), Config.HTTP_STALE_ONE_HOUR, Church.LOAD_LEVEL.ONLY_INFO));
    }
}

/*
 * Runs a small HTTP server on a free localhost port for the feed tests. A test puts document
 * bodies into docs, keyed by path, and builds request URLs with url(). Each request's full URI,
 * query included, is appended to requests. The body is looked up by path alone, and a 404 with no
 * body is sent when nothing is stored. bg runs a load on a worker thread and returns its result or
 * rethrows its own exception.
 */
package com.vallenor.library.area;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Serves documents written by a test on localhost; records each request path with its query. */
public class FeedServer {
    /**
     * These are concurrent collections because the handler runs on the server's thread while the
     * test thread writes docs and reads requests.
     */
    public final Map<String, String> docs = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public FeedServer() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads the port actually bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestURI().toString());
            String body = docs.get(ex.getRequestURI().getPath());
            byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, which covers both a missing doc
            // and an empty one.
            ex.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** Loads run off the main thread, as in the app (Room refuses main-thread queries). */
    public static <T> T bg(Callable<T> c) throws Exception {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        try {
            return ex.submit(c).get();
        } catch (ExecutionException e) {
            // Unwraps the task's exception so the test sees the original error instead of an
            // ExecutionException.
            throw (Exception) e.getCause();
        } finally {
            ex.shutdown();
        }
    }
}

/*
 * Robolectric tests of BaseClient against a JDK HttpServer on a free loopback port. The server
 * adds each request's method, raw path, raw query, X-Try header and body to seen, answers 404 for
 * paths ending in "missing" and otherwise returns a JSON Item whose count is the request body's
 * length. Requests are built through request(), which sets a RecordingAdapter, so failures arrive
 * as Failure with status and body, and a JSON reader for Item. The last test runs two tasks
 * through AsyncProvider and polls the main looper until both listener calls arrive.
 */
package com.eldevex.framework.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.eldevex.framework.async.base.AsyncProvider;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.async.task.BackgroundTask;
import com.eldevex.framework.model.ValidatedJsonModel;
import com.eldevex.framework.transport.json.JsonRequestWriter;
import com.eldevex.framework.transport.json.JsonResponseReader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The transport's rules, run through BaseClient against a small HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseClientTest {

    /**
     * Model used both as the request body and as the answer read back.
     */
    public static class Item {
        String name;
        Integer count;
    }

    /** Errors as the adapter saw them */
    static class Failure extends RuntimeException {
        /**
         * The HTTP status, or -1 when no response came.
         */
        final int status;
        final String body;

        Failure(int status, String body, Throwable cause) {
            super(body, cause);
            this.status = status;
            this.body = body;
        }
    }

    static class RecordingAdapter implements ErrorAdapter<Failure> {
        @Override
        public Failure mapClientError(IOException e) {
            // Connection problems have no status or body; the IOException becomes the cause.
            return new Failure(-1, null, e);
        }

        @Override
        public Failure mapServerError(HttpURLConnection connection) throws IOException {
            // read returns null if there is no error stream.
            return new Failure(connection.getResponseCode(), read(connection.getErrorStream()), null);
        }
    }

    private HttpServer server;
    /**
     * One line per request received, added before the answer is sent, so it is in place when
     * execute returns.
     */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 makes the system pick a free port, read back with getAddress().getPort(); backlog
        // 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = read(exchange.getRequestBody());
            // Missing parts print as "null" through string concatenation, e.g. "GET /api/c?null
            // null " for a request with no query, no X-Try and an empty body.
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath() + "?"
                    + exchange.getRequestURI().getRawQuery() + " " + exchange.getRequestHeaders().getFirst("X-Try") + " " + body);
            int status = exchange.getRequestURI().getPath().endsWith("missing") ? 404 : 200;
            // For the POST body {"name":"stamp"}, 16 characters, the answer's count is 16.
            byte[] answer = (status == 200 ? "{\"name\":\"echo\",\"count\":" + body.length() + "}"
                    : "{\"code\":\"not_found\"}").getBytes(StandardCharsets.UTF_8);
            // The exact byte count is sent as the content length.
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private BaseClient<Failure> client(String base) {
        return new BaseClient<>(ClientConfig.HTTP_PUBLIC, base);
    }

    @SuppressWarnings("unchecked")
    private RequestBuilder<Item, Failure> request(BaseClient<Failure> client) {
        return client.newRequest()
                .setErrorAdapter(new RecordingAdapter())
                .setResponseReader(new JsonResponseReader<>(new ValidatedJsonModel<Item>(Item.class)));
    }

    @Test
    public void joinsPathWithOneSlashEncodesQueryAndLastHeaderWins() {
        // The base ends in "/api" and the path starts with "/", yet the URL has a single slash
        // between them; "c" without a slash joins the same way.
        BaseClient<Failure> client = client("127.0.0.1:" + server.getAddress().getPort() + "/api");
        // "/" encodes as %2F, the space as + and & as %26; of the two X-Try headers differing only
        // in case, the server sees the later value, 2.
        RequestBuilder<Item, Failure> withSlash = request(client).setPath("/a/b")
                .addQueryParameter("path", "img/x y&z").addHeader("X-Try", "1").addHeader("x-try", "2");
        assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/api/a/b?path=img%2Fx+y%26z",
                withSlash.toString());
        client.execute(withSlash);
        client.execute(request(client).setPath("c"));

        assertEquals("GET /api/a/b?path=img%2Fx+y%26z 2 ", seen.get(0));
        assertEquals("GET /api/c?null null ", seen.get(1));
    }

    @Test
    public void sendsJsonBodyAndReadsJsonAnswer() {
        BaseClient<Failure> client = client("127.0.0.1:" + server.getAddress().getPort());
        Item sent = new Item();
        sent.name = "stamp";
        // The JSON writer sends sent as the body; only name is set, and the null count is left
        // out.
        Item answer = client.execute(request(client).setMethod(HttpMethod.POST).setPath("items")
                .setRequestWriter(new JsonRequestWriter<>(new ValidatedJsonModel<Item>(Item.class), sent)));

        assertEquals("POST /items?null null {\"name\":\"stamp\"}", seen.get(0));
        assertEquals("echo", answer.name);
        assertEquals(Integer.valueOf(16), answer.count);
        // Without a response reader execute returns null even though the server answered with
        // JSON.
        assertNull(client.execute(request(client).setPath("items").setResponseReader(null)));
    }

    @Test
    public void mapsServerAndClientErrors() throws IOException {
        BaseClient<Failure> client = client("127.0.0.1:" + server.getAddress().getPort());
        try {
            // The 404 goes to mapServerError, which keeps the status and the error body.
            client.execute(request(client).setPath("missing"));
            fail();
        } catch (Failure e) {
            assertEquals(404, e.status);
            assertEquals("{\"code\":\"not_found\"}", e.body);
        }

        int closedPort;
        // Binding to port 0 finds a free port, and closing the socket leaves nothing listening
        // there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        BaseClient<Failure> refused = client("127.0.0.1:" + closedPort);
        try {
            refused.execute(request(refused).setPath("x"));
            fail();
        } catch (Failure e) {
            // A refused connection goes to mapClientError: status -1 and a ConnectException as
            // cause.
            assertEquals(-1, e.status);
            assertTrue(e.getCause() instanceof java.net.ConnectException);
        }
    }

    @Test
    public void taskRunsOffMainThreadAndListenerOnMainLooper() throws InterruptedException {
        final List<String> calls = new ArrayList<>();
        ResultListener<String, Exception> listener = new ResultListener<String, Exception>() {
            @Override
            public void onTaskSuccess(String result) {
                calls.add(result + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onTaskFailed(Exception error) {
                calls.add(error.getMessage() + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        // The anonymous subclass queues a task that returns a value and one that throws, both
        // reporting to the same listener.
        new AsyncProvider() {
            void start() {
                runTask(new BackgroundTask<String>() {
                    @Override
                    public String call() {
                        // True when call runs on a thread other than the main looper's.
                        return "worker=" + (Looper.myLooper() != Looper.getMainLooper());
                    }
                }, listener);
                runTask(new BackgroundTask<String>() {
                    @Override
                    public String call() {
                        throw new IllegalStateException("failed");
                    }
                }, listener);
            }
        }.start();

        // Sleeping lets the worker finish and idling runs the listener calls posted to the main
        // looper; it gives up after 500 rounds of 20 ms, about ten seconds.
        for (int i = 0; i < 500 && calls.size() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The success result shows the task ran off the main thread and the listener on it; the
        // thrown exception's message reaches onTaskFailed, also on the main looper.
        assertTrue(calls.toString(), calls.contains("worker=true main=true"));
        assertTrue(calls.toString(), calls.contains("failed main=true"));
    }

    /**
     * Returns null for a null stream, as the adapter gets when the connection has no error stream;
     * otherwise reads all bytes as UTF-8.
     */
    static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}

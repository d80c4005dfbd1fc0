/*
 * Checks HttpRequest.httpPostRequest against a local server that records the method and
 * URL-decoded body of the last request. The server answers /bad with 400 and an error body, and
 * any other path with 200. A fresh server on a free port starts before each test and stops after
 * it.
 */
package com.wa.sdk.common;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private HttpServer server;
    /**
     * Set by the handler for each request, so it holds only the latest one; because the body is
     * decoded, it shows raw characters, not their escapes.
     */
    private String received;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            received = exchange.getRequestMethod() + " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
            boolean bad = exchange.getRequestURI().getPath().equals("/bad");
            byte[] reply = (bad ? "{\"code\":4001,\"msg\":\"bad sign\"}" : "{\"code\":200}").getBytes("UTF-8");
            exchange.sendResponseHeaders(bad ? 400 : 200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postsFormParamsOfEveryValueType() throws Exception {
        // A TreeMap keeps its keys sorted, so the body's order is fixed: appId, osign, ots,
        // status.
        Map<String, Object> params = new TreeMap<>();
        params.put("appId", "a b&c");
        params.put("status", 1);
        params.put("ots", 1700000000000L);
        // A null value is still sent, as an empty osign=.
        params.put("osign", null);

        HttpResult<String> result = HttpRequest.httpPostRequest("T", base + "/ok", params);

        assertEquals(200, result.getResponseCode());
        assertEquals("{\"code\":200}", result.getResponseData());
        // Numbers appear as their decimal text; the & inside a b&c shows raw only because the
        // server decodes the whole body.
        assertEquals("POST appId=a b&c&osign=&ots=1700000000000&status=1", received);
    }

    @Test
    public void errorReplyStillGivesItsBody() throws Exception {
        // A 400 answer still yields its code and body in the result, rather than failing the call.
        HttpResult<String> result = HttpRequest.httpPostRequest("T", base + "/bad", new TreeMap<String, String>());

        assertEquals(400, result.getResponseCode());
        assertEquals("{\"code\":4001,\"msg\":\"bad sign\"}", result.getResponseData());
    }
}

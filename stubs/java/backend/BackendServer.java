// Stand-in for the WA SDK's own HTTP backend, which can't be had: a small local server on
// localhost:18765 (the manifest's wa_sdk_request_base_url). It answers every path the SDK posts to
// with the JSON the client reads ({code:200,msg,...} on success, a JSON body for errors too),
// computed from the requests and its in-memory state, and serves the placeholder images, downloads
// and patch file its answers link to. It ignores osign. Its data files are in stubs/data.
// This file is the HTTP/JSON core; each area of the backend is one class beside it.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer implements HttpHandler {
    public static final int PORT = 18765;
    static final File DATA = new File("stubs/data");
    private static final String RUNNING = "backend.BackendServer.running";

    /** One area of the backend: answers the paths it knows, null for the others. */
    interface Area {
        JSONObject answer(String path, Map<String, String> p, String base) throws Exception;
    }

    private static boolean started;
    private static Area[] areas;
    private static Patches patches;
    private static String failing;
    private static final Map<String, List<Map<String, String>>> received = new HashMap<>();

    static {
        reset();
    }

    public static void main(String[] args) {
        start();
        System.out.println("Backend stand-in listening on http://localhost:" + PORT);
    }

    /** Starts the server once; a second class loader (another Robolectric sandbox) takes it over. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            Object running = System.getProperties().get(RUNNING);
            HttpServer server;
            if (running instanceof HttpServer) {
                server = (HttpServer) running;
                server.removeContext("/");
            } else {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
                System.getProperties().put(RUNNING, server);
            }
            server.createContext("/", new BackendServer());
            started = true;
        } catch (IOException e) {
            throw new IllegalStateException("Backend stand-in can't listen on port " + PORT, e);
        }
    }

    /** Forgets every user, token, binding, invite and request received. */
    public static synchronized void reset() {
        received.clear();
        failing = null;
        try {
            Users users = new Users();
            patches = new Patches();
            areas = new Area[] {new Core(), users, new Payments(), new Invites(users), new AppWall(), patches};
        } catch (Exception e) {
            throw new IllegalStateException("Backend stand-in data in " + DATA.getAbsolutePath(), e);
        }
    }

    /** For tests: every request on this path answers a server error (code 500) until reset(). */
    public static synchronized void fail(String path) {
        failing = path;
    }

    /** The form (and query) parameters of each request received on this path, in order. */
    public static synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    /** Every path a request was received on, sorted. */
    public static synchronized List<String> paths() {
        List<String> paths = new ArrayList<>(received.keySet());
        java.util.Collections.sort(paths);
        return paths;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = form(ex.getRequestURI().getRawQuery(), new LinkedHashMap<String, String>());
            form(new String(readAll(ex.getRequestBody()), "UTF-8"), p);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "localhost:" + PORT : host);
            JSONObject reply = null;
            synchronized (BackendServer.class) {
                List<Map<String, String>> list = received.get(path);
                if (list == null) {
                    received.put(path, list = new ArrayList<>());
                }
                list.add(p);
                if (path.equals(failing)) {
                    reply = fail(500, "Server error");
                }
                for (int i = 0; i < areas.length && reply == null; i++) {
                    reply = areas[i].answer(path, p, base);
                }
            }
            if (reply != null) {
                send(ex, 200, reply);
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", Files.readAllBytes(new File(DATA, "placeholder.png").toPath()));
            } else if (path.startsWith("/download/")) {
                StringBuilder apk = new StringBuilder();
                while (apk.length() < 64 * 1024) {
                    apk.append("Stand-in download of ").append(path).append('\n');
                }
                send(ex, 200, "application/vnd.android.package-archive", apk.toString().getBytes("UTF-8"));
            } else if (path.startsWith("/patch/") && patches.file(path.substring(7)) != null) {
                String token = ex.getRequestHeaders().getFirst("Auth-Token");
                if (token == null) {
                    send(ex, 401, fail(401, "Auth-Token missing"));
                } else if (!"WA-Sdk-Patch".equals(token)) {
                    send(ex, 403, fail(403, "Auth-Token refused"));
                } else {
                    send(ex, 200, "application/vnd.android.package-archive", patches.file(path.substring(7)));
                }
            } else {
                send(ex, 404, fail(404, "No such path: " + path));
            }
        } catch (Exception e) {
            send(ex, 500, fail(500, e.toString()));
        } finally {
            ex.close();
        }
    }

    static JSONObject json(JSONObject into, Object... fields) {
        try {
            for (int i = 0; i < fields.length; i += 2) {
                into.put((String) fields[i], fields[i + 1]);
            }
            return into;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject ok(Object... fields) {
        return json(json(new JSONObject(), "code", 200, "msg", "ok"), fields);
    }

    static JSONObject fail(int code, String msg) {
        return json(new JSONObject(), "code", code, "msg", msg);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String text(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), "UTF-8");
    }

    private static Map<String, String> form(String s, Map<String, String> into) throws IOException {
        if (!empty(s)) {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return into;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, JSONObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}

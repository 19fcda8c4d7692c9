package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the servers the app calls and that can't be had (its own backend and the other
 * hosts the code names), on OkHttp's MockWebServer, which serves HTTP and websocket upgrades on
 * one port. It listens on loopback and keeps its state in memory; every answer is
 * computed from that state. start() points the app's HTTP client at it through the system
 * property fast.net.server, so a request to https://host/path arrives here as /host/path.
 * Calls to index.php are routed by their c and m params ("User/getInfo"), the others by their
 * path without the host ("apiv2/app/check").
 */
public class StubServer {

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A request as the handlers see it: the original host and path, params and uploaded files. */
    public static class Request {
        public String method, host, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
        public byte[] body;

        public String get(String key) {
            return params.get(key);
        }

        public int getInt(String key) {
            String value = params.get(key);
            return value == null || value.isEmpty() || value.equals("null") ? 0 : Integer.parseInt(value);
        }
    }

    public static class Upload {
        public String name, fileName, contentType;
        public byte[] data;
    }

    /** A raw answer: status, content type and bytes. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] data;

        public Reply(int status, String contentType, byte[] data) {
            this.status = status;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final Map<Integer, JSONObject> users = new ConcurrentHashMap<>();
    public final VideoApi video;
    public final Map<String, Reply> files = new ConcurrentHashMap<>();
    /** The last request that reached a handler. */
    public volatile Request last;
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Map<String, Handler> routes = new HashMap<>();
    private final MockWebServer http = new MockWebServer();

    public StubServer() {
        new AppApi(this);
        new UserApi(this);
        video = new VideoApi(this);
    }

    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return server.serve(request);
            }
        });
        server.http.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty("fast.net.server", server.base());
        return server;
    }

    public void stop() {
        System.clearProperty("fast.net.server");
        try {
            http.shutdown();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String base() {
        return "http://127.0.0.1:" + http.getPort();
    }

    public void on(String route, Handler handler) {
        routes.put(route, handler);
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    /** Keeps the bytes and gives the URL that serves them back. */
    public String store(String name, String contentType, byte[] data) {
        String path = "/files/" + nextId() + "-" + name;
        files.put(path, new Reply(200, contentType, data));
        return base() + path;
    }

    public static Map<String, Object> ok(Object data) {
        return answer(1, "ok", data);
    }

    public static Map<String, Object> fail(int code, String message) {
        return answer(code, message, null);
    }

    public static Map<String, Object> answer(int code, String message, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("message", message);
        map.put("data", data);
        return map;
    }

    private MockResponse serve(RecordedRequest recorded) {
        Object answer;
        try {
            answer = files.get(recorded.getRequestUrl().encodedPath());
            if (answer == null) {
                answer = dispatch(parse(recorded));
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (answer instanceof MockResponse) {
            return (MockResponse) answer;
        }
        Reply reply = (Reply) answer;
        return new MockResponse().setResponseCode(reply.status).setHeader("Content-Type", reply.contentType)
                .setBody(new Buffer().write(reply.data));
    }

    /** A handler answers a Reply, a MockResponse (e.g. a websocket upgrade) or an object sent as JSON. */
    private Object dispatch(Request request) throws Exception {
        String route = request.get("c") != null && request.get("m") != null
                ? request.get("c") + "/" + request.get("m") : request.path;
        Handler handler = routes.get(route);
        last = request;
        if (handler == null) {
            return new Reply(404, "text/plain", ("no route " + route).getBytes(StandardCharsets.UTF_8));
        }
        Object answer = handler.handle(request);
        if (answer instanceof Reply || answer instanceof MockResponse) {
            return answer;
        }
        return new Reply(200, "application/json; charset=UTF-8", JSON.toJSONBytes(answer));
    }

    private static Request parse(RecordedRequest recorded) {
        Request request = new Request();
        request.method = recorded.getMethod();
        String[] parts = recorded.getRequestUrl().encodedPath().substring(1).split("/", 2);
        request.host = parts[0];
        request.path = parts.length > 1 ? parts[1] : "";
        request.body = recorded.getBody().readByteArray();
        decode(recorded.getRequestUrl().encodedQuery(), request.params);
        String type = recorded.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(request.body, StandardCharsets.UTF_8), request.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(type.substring(type.indexOf("boundary=") + 9), request);
        }
        return request;
    }

    private static void decode(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Reads a multipart/form-data body into text params and files. */
    static class Multipart {
        static void parse(String boundary, Request request) {
            byte[] body = request.body;
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headerStart = start + delimiter.length + 2;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
                int next = indexOf(body, delimiter, headerStart);
                if (headerEnd < 0 || next < 0) {
                    return;
                }
                String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                data.write(body, headerEnd + 4, next - 2 - (headerEnd + 4));
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName == null) {
                    request.params.put(name, data.toString(StandardCharsets.UTF_8));
                } else {
                    Upload upload = new Upload();
                    upload.name = name;
                    upload.fileName = fileName;
                    upload.data = data.toByteArray();
                    int ct = headers.toLowerCase().indexOf("content-type:");
                    upload.contentType = ct < 0 ? "application/octet-stream" : headers.substring(ct + 13).trim().split("\r\n")[0];
                    request.files.put(name, upload);
                }
                start = next;
            }
        }

        private static String attribute(String headers, String key) {
            int at = headers.indexOf(" " + key + "=\"");
            if (at < 0) {
                at = headers.indexOf(";" + key + "=\"");
            }
            if (at < 0) {
                return null;
            }
            int from = at + key.length() + 3;
            return headers.substring(from, headers.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}

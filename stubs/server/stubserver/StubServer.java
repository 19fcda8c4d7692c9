/*
 * Answers every request of the app from in-memory state on a loopback MockWebServer. serve() first
 * returns a stored file by its exact path, honouring a Range header. Otherwise parse() turns the
 * request into params and uploads, and dispatch() finds a handler by c/m or by the path after the
 * host. The area classes register their handlers in their constructors, which run after the server
 * listens so that store() can build URLs. dispatch is synchronized, so handlers run one at a time
 * over the shared maps. A plain object from a handler goes out as JSON, usually the
 * code/message/data map of ok(), fail() or answer(), and any exception becomes a 500 carrying its
 * text.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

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
 * path without the host ("apiv2/app/check"). The state the areas share (users, posts, replies,
 * earnings records, files) is here; AppApi, UserApi, ForumApi and PushApi each hold their own.
 */
public class StubServer {

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A handler of a call made for a known user. */
    public interface UserHandler {
        Object handle(Request request, JSONObject user) throws Exception;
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

    /** Users by uid, each the JSON of the app's UserBean. */
    public final Map<Integer, JSONObject> users = new ConcurrentHashMap<>();
    /** Threads by tid (PostBean JSON plus fid), and replies by pid (plus tid and parent, the pid of the top reply). */
    public final Map<Integer, JSONObject> posts = new ConcurrentSkipListMap<>(), replies = new ConcurrentSkipListMap<>();
    /** Earnings and withdrawals (OperateRecord JSON plus uid and type: things, share, invite or withdrawal). */
    public final List<JSONObject> records = new CopyOnWriteArrayList<>();
    public final Map<String, Reply> files = new ConcurrentHashMap<>();
    /** The last request that reached a handler. */
    public volatile Request last;
    public final AppApi app;
    public final UserApi user;
    public final ForumApi forum;
    public final PushApi push;
    public final VideoApi video;
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Map<String, Handler> routes = new HashMap<>();
    private final MockWebServer http = new MockWebServer();

    /** Listens first, so the areas can keep files under the server's URL. */
    private StubServer() throws IOException {
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return serve(request);
            }
        });
        http.start(InetAddress.getLoopbackAddress(), 0);
        app = new AppApi(this);
        user = new UserApi(this);
        forum = new ForumApi(this);
        push = new PushApi(this);
        video = new VideoApi(this);
    }

    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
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

    /** Routes a call for the user its uid names; with salf, the call must also carry that user's salf from the login. */
    public void on(String route, boolean salf, UserHandler handler) {
        on(route, request -> {
            JSONObject user = users.get(request.getInt("uid"));
            return user == null ? fail(0, "用户不存在") : salf && !Objects.equals(user.getString("salf"), request.get("salf"))
                    ? fail(401, "登录已失效，请重新登录") : handler.handle(request, user);
        });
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

    /** Keeps a small one-colour PNG (the pictures of the config the server holds) and gives its URL. */
    public String image(String name, int rgb) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 96 * 96; i++) {
            image.setRGB(i % 96, i / 96, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return store(name + ".png", "image/png", png.toByteArray());
    }

    public static Reply html(String title, String body) {
        return new Reply(200, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static long today() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** Decodes a param the app sends as Base64 (android.util.Base64.DEFAULT wraps lines). */
    public static String base64(String text) {
        return text == null ? null : new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
    }


    /** The items passing the filter, the last (newest) first, whose id is below cursor (0: from the newest), at most size. */
    public static List<JSONObject> page(Collection<JSONObject> items, String id, int cursor, int size, Predicate<JSONObject> filter) {
        List<JSONObject> all = new ArrayList<>(items), page = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && page.size() < size; i--) {
            if ((cursor <= 0 || all.get(i).getIntValue(id) < cursor) && filter.test(all.get(i))) {
                page.add(all.get(i));
            }
        }
        return page;
    }

    /** A user's records of the given types, newest first, paged by cid. */
    public List<JSONObject> records(int uid, int cid, int size, String... types) {
        return page(records, "cid", cid, size, record -> record.getIntValue("uid") == uid && List.of(types).contains(record.getString("type")));
    }

    /** Adds an amount (negative for a withdrawal) to a user's balance, and to the total profit when positive, and records it. */
    public void credit(int uid, String type, BigDecimal amount, String text) {
        JSONObject user = users.get(uid);
        user.put("smallChange", new BigDecimal(user.getString("smallChange")).add(amount).setScale(2).toPlainString());
        if (amount.signum() > 0) {
            user.put("profit", new BigDecimal(user.getString("profit")).add(amount).setScale(2).toPlainString());
            user.put("profitRemindStatus", true);
        }
        JSONObject record = new JSONObject();
        record.put("cid", nextId());
        record.put("uid", uid);
        record.put("type", type);
        record.put("extcredits", amount.abs().setScale(2).toPlainString());
        record.put("operationText", text);
        record.put("dateline", now());
        records.add(record);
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
            answer = files.get(recorded.getRequestUrl().uri().getPath());
            if (answer == null) {
                answer = dispatch(parse(recorded));
            } else if (recorded.getHeader("Range") != null) {
                answer = part((Reply) answer, recorded.getHeader("Range"));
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

    /** The bytes from-to of a file (to inclusive, and up to the end when left out), for "Range: bytes=from-to". */
    private static Reply part(Reply file, String range) {
        String[] span = range.substring(range.indexOf('=') + 1).split("-");
        int to = span.length > 1 ? Math.min(Integer.parseInt(span[1].trim()), file.data.length - 1) : file.data.length - 1;
        return new Reply(206, file.contentType, Arrays.copyOfRange(file.data, Integer.parseInt(span[0].trim()), to + 1));
    }

    /** A handler answers a Reply, a MockResponse (e.g. a websocket upgrade) or an object sent as JSON. */
    private synchronized Object dispatch(Request request) throws Exception {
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

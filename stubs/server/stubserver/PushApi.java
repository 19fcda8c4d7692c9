/*
 * Keeps every pushed message in memory and serves it two ways: send() appends it and writes it as
 * one JSON text frame to the recipient's open websocket, and offline.php returns that user's
 * messages whose messageid exceeds the one given.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * The stand-in push server: the websocket wss://push.example/ws?uid=<uid> (reached as
 * ws://127.0.0.1:port/push.example/ws?uid=<uid>), which sends each new message of that user as one
 * text frame of MessageBean JSON, and the offline messages GET push.example/3.7/offline.php.
 */
public class PushApi {

    /** senderuid of reply notices (MsgAdapter shows them with the reply layout). */
    static final int REPLY_SENDER = 288746;

    /** Every message, in order (MessageBean JSON; touid is the user it is for). */
    public final List<JSONObject> messages = new CopyOnWriteArrayList<>();
    /** The open websockets by uid. */
    public final Map<Integer, WebSocket> sockets = new ConcurrentHashMap<>();

    PushApi(StubServer server) {
        server.on("ws", request -> {
            int uid = request.getInt("uid");
            if (uid <= 0) {
                return new StubServer.Reply(403, "text/plain", "uid required".getBytes());
            }
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    sockets.put(uid, webSocket);
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    sockets.remove(uid, webSocket);
                    webSocket.close(code, reason);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    sockets.remove(uid, webSocket);
                }
            });
        });
        // The user's messages newer than the last one the app stored
        server.on("3.7/offline.php", request -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject message : messages) {
                if (message.getString("touid").equals(String.valueOf(request.getInt("uid")))
                        && message.getIntValue("messageid") > request.getInt("messageid")) {
                    list.add(message);
                }
            }
            return StubServer.ok(list);
        });
    }

    /** Keeps a message for a user and pushes it on the user's socket when one is open. */
    void send(int uid, JSONObject message) {
        messages.add(message);
        WebSocket socket = sockets.get(uid);
        if (socket != null) {
            socket.send(message.toJSONString());
        }
    }
}

package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

/** The stand-in server's app-wide calls: the server config (Conf/tip). */
class AppApi {

    /** What Conf/tip answers; a test may change it. */
    final JSONObject config = new JSONObject();

    AppApi(StubServer server) {
        JSONObject postThread = new JSONObject();
        postThread.put("status", 1);
        postThread.put("intervalTime", 3600);
        postThread.put("content", Arrays.asList("Posts must describe a real place.", "Each post needs pictures or a video."));
        config.put("postThread", postThread);
        server.on("Conf/tip", request -> StubServer.ok(config));
    }
}

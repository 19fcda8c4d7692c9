package stubserver;

import com.alibaba.fastjson.JSONObject;

/** The stand-in server's user calls, over the users it holds. */
class UserApi {

    UserApi(StubServer server) {
        server.on("User/getInfo", request -> {
            JSONObject user = server.users.get(request.getInt("uid"));
            return user == null ? StubServer.fail(0, "用户不存在") : StubServer.ok(user);
        });
    }
}

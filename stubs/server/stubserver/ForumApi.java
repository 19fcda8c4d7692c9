package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;

/**
 * The stand-in server's feed and forum calls (speed/*, c=Forum, the share page) and the storage
 * (Qiniu) upload. Upload route: a multipart POST (token, key, crc32, file) to the root of any host,
 * e.g. http://127.0.0.1:port/upload.qiniup.com/ (a FixedZone on upload.qiniup.com whose URLs go
 * through ServerInterceptor.redirect); it answers the Attachment JSON, or {"error"} with 400/401/406.
 */
public class ForumApi {

    static final int PAGE = 10;
    static final BigDecimal SHARE_PAY = new BigDecimal("0.10");

    /** The post types (GetThreadClassBean JSON plus limit: posts of the type a user may send a day). */
    public final List<JSONObject> classes = new ArrayList<>();
    /** Upload tokens handed out by qiniuToken: token to {uid, key (a video's; null for images), width, height}. */
    public final Map<String, JSONObject> tokens = new LinkedHashMap<>();
    /** The state a new post gets: 3 accepted (shown, paid), 1 under review, 2 rejected. */
    public int review = 3;
    private final StubServer server;

    ForumApi(StubServer server) {
        this.server = server;
        String[][] defaults = {{"路况", "拥堵、施工、事故现场", "拍清路口或路牌"}, {"美食", "新店开业、排队小店", "拍清门头和菜品"},
                {"活动", "展览、演出、集市", "拍清现场和时间"}, {"便民", "停水停电、设施维修", "拍清通知内容"}};
        for (String[] type : defaults) {
            JSONObject item = new JSONObject();
            item.put("typeid", String.valueOf(classes.size() + 1));
            item.put("name", type[0]);
            item.put("descript", type[1]);
            item.put("tip", type[2]);
            item.put("icon", server.image("type" + classes.size(), 0x4A90E2 + classes.size() * 0x2010));
            item.put("schemePic", server.image("scheme" + classes.size(), 0x7ED321 + classes.size() * 0x1008));
            item.put("picMinLimit", 3);
            item.put("limit", 3);
            classes.add(item);
        }
        server.on("speed/index", request -> {
            int cursor = request.getInt("tid");
            boolean gone = cursor > 0 && !server.posts.containsKey(cursor);
            return StubServer.ok(list(request, page(gone ? 0 : cursor, PAGE, ForumApi::visible), gone));
        });
        server.on("speed/getThreadBusiness", request -> StubServer.ok(list(request, page(request.getInt("pagedata"), PAGE,
                post -> visible(post) && Objects.equals(post.getString("businessAreas"), request.get("business"))), false)));
        server.on("Forum/getHomeList", request -> StubServer.ok(views(request, page(request.getInt("tid"), PAGE,
                post -> visible(post) && post.getIntValue("uid") == request.getInt("uid")))));
        server.on("Forum/getThingsList", request -> StubServer.ok(views(request, page(request.getInt("tid"), PAGE,
                post -> post.getIntValue("fid") == 144 && post.getIntValue("uid") == request.getInt("uid")))));
        server.on("Forum/getShareList", request -> StubServer.ok(views(request, page(0, 50,
                post -> post.getIntValue("uid") == request.getInt("uid") && post.getIntValue("sharetimes") > 0))));
        // The list a shared link opens: that post, then the newest others
        server.on("Forum/wxData", request -> {
            JSONObject first = server.posts.get(request.getInt("tid"));
            List<JSONObject> list = page(0, PAGE, post -> visible(post) && post != first);
            if (first != null && visible(first)) {
                list.add(0, first);
            }
            return StubServer.ok(views(request, list));
        });
        server.on("Forum/shareThread", request -> {
            JSONObject post = server.posts.get(request.getInt("tid"));
            if (post == null) {
                return StubServer.fail(0, "作品不存在");
            }
            post.put("sharetimes", post.getIntValue("sharetimes") + 1);
            return StubServer.ok(post.getIntValue("sharetimes"));
        });
        // The page a shared link opens; each visit pays the author
        server.on("Html/thread", request -> {
            JSONObject post = server.posts.get(request.getInt("tid"));
            if (post == null || !visible(post)) {
                return StubServer.html("作品不存在", "<p>作品已删除或未通过审核</p>");
            }
            String type = request.get("shareType");
            if ("timeline".equals(type) || "appMessage".equals(type)) {
                JSONObject profit = post.getJSONObject("profit");
                String channel = type.equals("timeline") ? "shareWxTimeline" : "shareWxAppMessage";
                profit.put(channel + "People", String.valueOf(profit.getIntValue(channel + "People") + 1));
                profit.put(channel + "Money", profit.getBigDecimal(channel + "Money").add(SHARE_PAY).toPlainString());
                profit.put("shareProfit", profit.getBigDecimal("shareProfit").add(SHARE_PAY).toPlainString());
                server.credit(post.getIntValue("uid"), "share", SHARE_PAY, "分享收益：" + post.getString("address"));
            }
            StringBuilder body = new StringBuilder("<p>" + post.getString("message") + "</p>");
            for (Object attachment : post.getJSONArray("attachment")) {
                body.append("<img src=\"").append(((JSONObject) attachment).getString("big")).append("\" width=\"100%\"/>");
            }
            return StubServer.html(post.getString("address"), body.toString());
        });
        server.on("Html/intelligence", request -> {
            StringBuilder body = new StringBuilder();
            for (JSONObject type : classes) {
                body.append("<h3>").append(type.getString("name")).append("</h3><p>").append(type.getString("descript"))
                        .append("，").append(type.getString("tip")).append("</p><img src=\"").append(type.getString("schemePic")).append("\"/>");
            }
            return StubServer.html("优秀案例", body.toString());
        });
        server.on("Forum/getThreadClass", request -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject type : classes) {
                JSONObject item = (JSONObject) type.clone();
                int left = type.getIntValue("limit") - sentToday(request.getInt("uid"), type.getString("typeid"));
                item.put("upperLimitStatue", left <= 0);
                item.put("upperLimit", left <= 0 ? "今日已达上限" : "今日还可发" + left + "条");
                item.put("bonus", "收录得" + UserApi.PAY[UserApi.level(server, request.getInt("uid"))] + "元");
                list.add(item);
            }
            return StubServer.ok(list);
        });
        server.on("Forum/getThingsNum", request -> {
            int uid = request.getInt("uid"), limit = UserApi.LIMIT[UserApi.level(server, uid)], sent = sentToday(uid, null);
            JSONObject data = new JSONObject();
            data.put("leftCount", Math.max(0, limit - sent));
            data.put("allowMsg", "今日已发布" + sent + "条，每天最多" + limit + "条，明天再来吧");
            return StubServer.ok(data);
        });
        server.on("Forum/qiniuToken", false, (request, user) -> {
            JSONObject data = new JSONObject();
            data.put("key", "video/" + request.getInt("uid") + "/" + server.nextId() + ".mp4");
            data.put("imageToken", token(request, null));
            data.put("videoToken", request.getInt("isVideo") == 1 ? token(request, data.getString("key")) : "");
            return StubServer.ok(data);
        });
        server.on("", this::upload);
        server.on("Forum/insertThread", true, (request, user) -> publish(request, null));
        server.on("Forum/updateThread", true, (request, user) -> server.posts.containsKey(request.getInt("tid"))
                ? publish(request, server.posts.get(request.getInt("tid"))) : StubServer.fail(0, "作品不存在"));
        server.on("Forum/deleteThread", request -> {
            JSONObject post = server.posts.get(request.getInt("tid"));
            if (post == null || post.getIntValue("uid") != request.getInt("uid")) {
                return StubServer.fail(0, "作品不存在或无权删除");
            }
            server.posts.remove(post.getIntValue("tid"));
            server.replies.values().removeIf(reply -> reply.getIntValue("tid") == post.getIntValue("tid"));
            return StubServer.ok(null);
        });
        server.on("Forum/getThreadPost", request -> {
            JSONObject post = server.posts.get(request.getInt("tid"));
            if (post == null) {
                return StubServer.fail(0, "作品不存在");
            }
            // Newest replies first, paged by pid; each with its answers, oldest first
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject reply : StubServer.page(server.replies.values(), "pid", request.getInt("pid"), PAGE,
                    reply -> reply.getIntValue("tid") == post.getIntValue("tid") && reply.getIntValue("parent") == 0)) {
                JSONObject view = author(reply);
                List<JSONObject> comment = new ArrayList<>();
                for (JSONObject inner : server.replies.values()) {
                    if (inner.getIntValue("parent") == reply.getIntValue("pid")) {
                        comment.add(author(inner));
                    }
                }
                view.put("comment", comment);
                list.add(view);
            }
            return StubServer.ok(new JSONObject(Map.of("replies", post.getIntValue("replies"), "list", list)));
        });
        server.on("Forum/insertPost", true, (request, user) -> reply(request, user, null));
        server.on("Forum/insertComment", true, (request, user) -> reply(request, user, server.replies.get(request.getInt("pid"))));
    }

    static boolean visible(JSONObject post) {
        return post.getIntValue("fid") == 144 && post.getIntValue("thingsAroundStatus") == 3;
    }

    /** Posts passing the filter, newest first, paged by tid. */
    List<JSONObject> page(int cursor, int size, Predicate<JSONObject> filter) {
        return StubServer.page(server.posts.values(), "tid", cursor, size, filter);
    }

    /** A post or reply as the app reads it: with its author's current name and avatar. */
    JSONObject author(JSONObject post) {
        JSONObject view = (JSONObject) post.clone(), user = server.users.get(post.getIntValue("uid"));
        if (user != null) {
            view.put("userName", user.getString("userName"));
            view.put("realavatar", user.getString("realavatar"));
        }
        return view;
    }

    List<JSONObject> views(StubServer.Request request, List<JSONObject> posts) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject post : posts) {
            JSONObject view = author(post);
            view.put("author", post.getIntValue("uid") == request.getInt("uid"));
            list.add(view);
        }
        return list;
    }

    /** The speed feeds' ListBean: the page, whether it restarts the list, and the asked business area with its post count. */
    JSONObject list(StubServer.Request request, List<JSONObject> posts, boolean update) {
        JSONObject data = new JSONObject();
        data.put("list", views(request, posts));
        data.put("isUpdate", update);
        String business = request.get("business");
        if (business != null && !business.isEmpty()) {
            data.put("business", new JSONObject(Map.of("name", business, "num",
                    server.posts.values().stream().filter(post -> visible(post) && business.equals(post.getString("businessAreas"))).count())));
        }
        return data;
    }

    int sentToday(int uid, String typeId) {
        return (int) server.posts.values().stream().filter(post -> post.getIntValue("uid") == uid && post.getIntValue("fid") == 144
                && (typeId == null || typeId.equals(post.getString("typeId"))) && post.getLongValue("dateline") >= StubServer.today()).count();
    }

    /** An upload token the SDK accepts (access key, sign, URL-safe Base64 of the put policy). */
    private String token(StubServer.Request request, String key) {
        String policy = "{\"scope\":\"stub\",\"deadline\":" + (StubServer.now() + 3600) + "}";
        // The middle part is a random UUID, not the URL-safe Base64 HMAC-SHA1 of the encoded
        // policy that Qiniu puts there, so the token means something only to the tokens map kept
        // here.
        String token = "stub:" + UUID.randomUUID() + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        JSONObject grant = new JSONObject();
        grant.put("uid", request.getInt("uid"));
        grant.put("key", key);
        grant.put("width", request.getInt("width"));
        grant.put("height", request.getInt("height"));
        tokens.put(token, grant);
        return token;
    }

    private Object upload(StubServer.Request request) throws Exception {
        JSONObject grant = tokens.get(request.get("token")), answer = new JSONObject();
        StubServer.Upload file = request.files.get("file");
        CRC32 crc = new CRC32();
        if (file != null) {
            crc.update(file.data);
        }
        // A token counts only if this server handed it out. The deadline in its policy is never
        // checked, unlike Qiniu, which rejects an expired token.
        int status = grant == null ? 401 : file == null ? 400 : request.get("crc32") != null
                && !request.get("crc32").equals(String.valueOf(crc.getValue())) ? 406 : 200;
        if (status != 200) {
            answer.put("error", status == 401 ? "bad token" : status == 400 ? "file not specified" : "crc32 not match");
        } else if (grant.getString("key") != null) {
            String url = server.store(grant.getString("key").replace('/', '-'), "video/mp4", file.data);
            long duration = duration(file.data);
            answer.put("url", url);
            answer.put("name", grant.getString("key"));
            answer.put("duration", duration);
            answer.put("durationFormat", String.format("%02d:%02d", duration / 60, duration % 60));
            answer.put("width", grant.getIntValue("width"));
            answer.put("height", grant.getIntValue("height"));
            answer.put("persistentId", "z0." + server.nextId());
        } else {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(file.data));
            String url = server.store(file.fileName, file.contentType, file.data);
            answer.put("small", url);
            answer.put("big", url);
            answer.put("name", file.fileName);
            answer.put("width", image == null ? 0 : image.getWidth());
            answer.put("height", image == null ? 0 : image.getHeight());
        }
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json")
                .setHeader("X-Reqid", "stub" + server.nextId()).setBody(answer.toJSONString());
    }

    /** Whole seconds of an MP4 (its mvhd box: timescale and duration), 0 for anything else. */
    static long duration(byte[] data) {
        for (int i = 4; i + 32 < data.length; i++) {
            if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                boolean wide = data[i + 4] == 1;
                long scale = number(data, i + (wide ? 24 : 16), 4), length = number(data, i + (wide ? 28 : 20), wide ? 8 : 4);
                return scale == 0 ? 0 : length / scale;
            }
        }
        return 0;
    }

    private static long number(byte[] data, int from, int size) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = value << 8 | data[from + i] & 0xff;
        }
        return value;
    }

    /** insertThread (post null) or updateThread: checks the type and today's limits, then keeps the post. */
    private Object publish(StubServer.Request request, JSONObject post) {
        int fid = request.getInt("fid"), uid = request.getInt("uid");
        String message = request.get("message") == null ? "" : request.get("message").trim();
        JSONObject type = null;
        for (JSONObject each : classes) {
            type = each.getString("typeid").equals(request.get("typeId")) ? each : type;
        }
        List<Object> images = JSON.parseArray(StubServer.base64(request.get("attachment")));
        if (post != null && post.getIntValue("uid") != uid) {
            return StubServer.fail(0, "只能修改自己的作品");
        }
        if (post != null && post.getIntValue("updateStatus") != 1) {
            return StubServer.fail(0, "作品只能修改一次");
        }
        if (fid == 145) {
            if (message.isEmpty() && (images == null || images.isEmpty())) {
                return StubServer.fail(0, "请填写反馈内容");
            }
        } else if (type == null) {
            return StubServer.fail(0, "请选择作品类型");
        } else if (message.length() < 20 || message.length() > 200) {
            return StubServer.fail(0, "作品内容需为20到200个字");
        } else if (post == null && sentToday(uid, null) >= UserApi.LIMIT[UserApi.level(server, uid)]) {
            return StubServer.fail(0, "今日发布已达上限");
        } else if (post == null && sentToday(uid, type.getString("typeid")) >= type.getIntValue("limit")) {
            return StubServer.fail(0, type.getString("name") + "今日已达上限");
        }
        String pay = UserApi.PAY[UserApi.level(server, uid)];
        if (post == null) {
            post = new JSONObject();
            post.put("tid", server.nextId());
            post.put("pid", server.nextId());
            post.put("fid", fid);
            post.put("uid", uid);
            post.put("dateline", StubServer.now());
            post.put("replies", 0);
            post.put("sharetimes", 0);
            post.put("updateStatus", 1);
            post.put("thingsAroundStatus", fid == 145 ? 1 : review);
            post.put("thingsReason", review == 2 ? "内容与所选类型不符" : "");
            post.put("shareBtn", true);
            JSONObject profit = new JSONObject();
            for (String key : new String[]{"thingsProfit", "shareProfit", "shareWxTimelineMoney", "shareWxAppMessageMoney"}) {
                profit.put(key, "0.00");
            }
            profit.put("shareWxTimelinePeople", "0");
            profit.put("shareWxAppMessagePeople", "0");
            post.put("profit", profit);
        } else {
            post.put("updateStatus", 4);
        }
        for (String key : new String[]{"message", "district", "businessAreas", "detailAddress", "albumsNums", "dubbingDuration", "typeId",
                "mobileBrand", "mobileModel", "mobileMarker"}) {
            post.put(key, request.get(key) == null ? "" : request.get(key).trim());
        }
        post.put("typeName", type == null ? "意见反馈" : type.getString("name"));
        List<String> address = new ArrayList<>();
        for (String part : new String[]{post.getString("district"), post.getString("businessAreas"), post.getString("detailAddress")}) {
            if (!part.isEmpty() && !address.contains(part)) {
                address.add(part);
            }
        }
        post.put("address", String.join("·", address));
        // The app sends Baidu (BD-09) coordinates; the map also needs them in GCJ-02
        double lat = parse(request.get("threadLat")), lng = parse(request.get("threadLng"));
        if (lat != 0 || lng != 0) {
            double x = lng - 0.0065, y = lat - 0.006, z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000 / 180);
            double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000 / 180);
            post.put("threadBdLat", request.get("threadLat"));
            post.put("threadBdLng", request.get("threadLng"));
            post.put("threadLat", String.format("%.6f", z * Math.sin(theta)));
            post.put("threadLng", String.format("%.6f", z * Math.cos(theta)));
        }
        post.put("attachment", images == null ? new ArrayList<>() : images);
        JSONObject video = JSON.parseObject(StubServer.base64(request.get("video")));
        post.put("videoAttachment", video == null ? new ArrayList<>() : List.of(video));
        post.put("showType", video != null ? 16 : Math.min(3, post.getJSONArray("attachment").size()));
        JSONObject share = new JSONObject();
        share.put("title", post.getString("typeName") + "｜" + post.getString("address"));
        share.put("desc", message.length() > 50 ? message.substring(0, 50) : message);
        share.put("link", server.base() + "/share.example/index.php?c=Html&m=thread&tid=" + post.getIntValue("tid"));
        share.put("imgUrl", post.getJSONArray("attachment").isEmpty() ? "" : post.getJSONArray("attachment").getJSONObject(0).getString("small"));
        post.put("shareWx", share);
        server.posts.put(post.getIntValue("tid"), post);
        if (visible(post) && post.getJSONObject("profit").getBigDecimal("thingsProfit").signum() == 0) {
            post.getJSONObject("profit").put("thingsProfit", pay);
            server.credit(uid, "things", new BigDecimal(pay), "作品收录：" + post.getString("typeName"));
        }
        return StubServer.ok(author(post));
    }

    private static double parse(String number) {
        try {
            return number == null ? 0 : Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** insertPost (to null: a reply to the post whose pid is sent) or insertComment (to: the reply answered); tells the one answered. */
    private Object reply(StubServer.Request request, JSONObject user, JSONObject to) {
        JSONObject post = null;
        for (JSONObject each : server.posts.values()) {
            post = to == null && each.getIntValue("pid") == request.getInt("pid") || to != null && each.getIntValue("tid") == to.getIntValue("tid") ? each : post;
        }
        String message = request.get("message") == null ? "" : request.get("message").trim();
        if (post == null) {
            return StubServer.fail(0, "评论的内容不存在");
        }
        if (message.isEmpty()) {
            return StubServer.fail(0, "先写点内容吧~");
        }
        JSONObject reply = new JSONObject();
        reply.put("pid", server.nextId());
        reply.put("tid", post.getIntValue("tid"));
        reply.put("parent", to == null ? 0 : to.getIntValue("parent") > 0 ? to.getIntValue("parent") : to.getIntValue("pid"));
        reply.put("uid", user.getIntValue("uid"));
        reply.put("message", message);
        reply.put("dateline", StubServer.now());
        JSONObject answered = server.users.get(to == null ? post.getIntValue("uid") : request.getInt("toUid") > 0 ? request.getInt("toUid") : to.getIntValue("uid"));
        if (to != null && answered != null) {
            reply.put("toUid", answered.getIntValue("uid"));
            reply.put("toUserName", answered.getString("userName"));
        }
        server.replies.put(reply.getIntValue("pid"), reply);
        post.put("replies", post.getIntValue("replies") + 1);
        if (answered != null && answered != user) {
            JSONObject note = new JSONObject();
            note.put("messageid", server.nextId());
            note.put("isread", false);
            note.put("event_uid", user.getIntValue("uid"));
            note.put("event_uname", user.getString("userName"));
            note.put("realavatar", user.getString("realavatar"));
            note.put("class", 3);
            note.put("senderuid", PushApi.REPLY_SENDER);
            note.put("touid", String.valueOf(answered.getIntValue("uid")));
            note.put("event_title", post.getString("address"));
            note.put("event_subject4.4", message);
            note.put("event_message", message);
            note.put("event_bemessage", to == null ? post.getString("message") : to.getString("message"));
            note.put("thread_first", to == null);
            note.put("dateline", reply.getLongValue("dateline"));
            note.put("event_views", 0);
            note.put("event_recommend_add", 0);
            note.put("event_replies", post.getIntValue("replies"));
            note.put("event_attachments", new ArrayList<>());
            note.put("event_beattachments", post.getJSONArray("attachment"));
            note.put("fid", String.valueOf(post.getIntValue("fid")));
            note.put("tid", String.valueOf(post.getIntValue("tid")));
            note.put("pid", String.valueOf(reply.getIntValue("pid")));
            server.push.send(answered.getIntValue("uid"), note);
        }
        return StubServer.ok(author(reply));
    }
}

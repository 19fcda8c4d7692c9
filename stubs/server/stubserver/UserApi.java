package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The stand-in server's account calls: SMS and carrier login, profile, WeChat bind, levels and rights,
 * invites, deletion (c=Login, c=User), and the wallet (c=Credit), over the users and records it holds.
 */
public class UserApi {

    /** Level n is reached with LEVELS[n] accepted posts; it pays PAY[n] a post and allows LIMIT[n] posts a day. */
    static final int[] LEVELS = {0, 3, 10, 30, 100}, LIMIT = {3, 5, 8, 10, 20};
    /**
     * Kept as strings so they print as written ("1.50", not 1.5). Index n lines up with LEVELS and
     * LIMIT, and userRights reads PAY[n] for every n below LEVELS.length, so all three arrays need
     * the same length of five.
     */
    static final String[] PAY = {"0.50", "1.00", "1.50", "2.00", "3.00"};
    /**
     * Credited to the inviter by bindInviteFriend for each bound invitee, and also written into
     * inviteRule, so the amount shown and the amount paid come from this one value.
     */
    static final BigDecimal INVITE_PAY = new BigDecimal("2.00");

    /** The last SMS code sent to each mobile. */
    public final Map<String, String> codes = new HashMap<>();
    /** The carrier's record of one-key login tokens: token to the mobile it verified (a test puts them). */
    public final Map<String, String> carrier = new HashMap<>();
    /** Invited uid to the uid of the user who invited them. */
    public final Map<Integer, Integer> inviters = new HashMap<>();
    /** The rights every level lists (name, profile, the level that unlocks it); "uid:index" once a user applied for one. */
    public final List<JSONObject> rights = new ArrayList<>();
    /**
     * A Set, so applying for the same right twice leaves one entry; right() checks membership to
     * switch the button to its applied state.
     */
    public final Set<String> applied = new HashSet<>();
    /** Rules shown on the invite screen. */
    public String inviteRule = "好友通过你的邀请链接注册并绑定邀请码，你可获得" + INVITE_PAY + "元奖励。";
    private final StubServer server;
    private final Random random = new Random();
    /**
     * Made once by server.image in the constructor and reused by both myInvite and the Html/invite
     * page.
     */
    private final String poster;

    UserApi(StubServer server) {
        this.server = server;
        poster = server.image("poster", 0xE94B3C);
        // Each row is name, profile and the unlocking level as text; the level is parsed to an int
        // below and later compared with level() in applyRights and userRights.
        String[][] defaults = {{"发布收益", "作品收录后按等级获得收益", "0"}, {"分享收益", "好友打开你分享的作品即有收益", "0"},
                {"每日发布", "等级越高每日可发布越多", "1"}, {"专属客服", "一对一解答发布问题", "2"}};
        for (String[] right : defaults) {
            JSONObject item = new JSONObject();
            item.put("name", right[0]);
            item.put("profile", right[1]);
            item.put("level", Integer.parseInt(right[2]));
            // rights.size() is read before add, so it is this right's index; colours step by
            // 0x1020, e.g. index 1 gives 0xF5A623 + 0x1020 = 0xF5B643 and the image name "right1".
            item.put("icon", server.image("right" + rights.size(), 0xF5A623 + rights.size() * 0x1020));
            rights.add(item);
        }
        server.on("Login/sendMobileCode", request -> {
            String mobile = request.get("mobile");
            // Only 11 digits starting with 1 pass; a null mobile is rejected before matches is
            // called.
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return StubServer.fail(0, "手机号格式不正确");
            }
            // Zero-padded to six digits, e.g. 4217 becomes "004217". A new request overwrites the
            // previous code, and the code is not in the reply, so a test reads it from codes.
            codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
            return StubServer.ok("");
        });
        server.on("Login/login", request -> {
            String mobile;
            // The "local" type is the one-key path: the token must have been put in carrier, and
            // remove makes it single-use, so a second login with the same token fails.
            if ("local".equals(request.get("type"))) {
                mobile = carrier.remove(String.valueOf(request.get("token")));
                if (mobile == null) {
                    return StubServer.fail(0, "本机号码校验失败，请使用验证码登录");
                }
            } else {
                mobile = request.get("mobile");
                String code = request.get("mobileCode");
                // A null mobile finds no code in the HashMap and fails here, so mobile is non-null
                // after this branch; removing the code on success stops it being used twice.
                if (code == null || !code.equals(codes.get(mobile))) {
                    return StubServer.fail(0, "验证码错误");
                }
                codes.remove(mobile);
            }
            JSONObject user = null;
            // Scans all users for this mobile; if more than one matched, the last one iterated
            // would win.
            for (JSONObject each : server.users.values()) {
                user = mobile.equals(each.getString("mobile")) ? each : user;
            }
            // A first login creates the account: empty profile strings, zero balances as
            // two-decimal strings, no WeChat bind, stored in server.users under a new id.
            if (user == null) {
                user = new JSONObject();
                user.put("uid", server.nextId());
                user.put("mobile", mobile);
                user.put("mobileBindStatus", 1);
                for (String key : new String[]{"userName", "realavatar", "bio", "age", "resideDist", "nickname", "headimgurl"}) {
                    user.put(key, "");
                }
                user.put("gender", 0);
                user.put("wxBindStatus", 0);
                user.put("smallChange", "0.00");
                user.put("profit", "0.00");
                user.put("profitRemindStatus", false);
                server.users.put(user.getIntValue("uid"), user);
            }
            // A new 32-character value on each login (a UUID's 36 characters without its four
            // dashes) replaces the previous salf.
            user.put("salf", UUID.randomUUID().toString().replace("-", ""));
            return StubServer.ok(view(user));
        });
        server.on("User/getInfo", false, (request, user) -> StubServer.ok(view(user)));
        server.on("User/update", true, (request, user) -> {
            String name = request.get("userName");
            // The trimmed name must be 2 to 7 characters. The check runs before any field is
            // written, so a rejected request changes nothing; an absent userName skips it.
            if (name != null && (name.trim().length() < 2 || name.trim().length() > 7)) {
                return StubServer.fail(0, "昵称需为2到7个字");
            }
            // Only fields present in the request change, each stored trimmed; gender is read as an
            // int.
            for (String key : new String[]{"userName", "bio", "age", "resideDist"}) {
                if (request.get(key) != null) {
                    user.put(key, request.get(key).trim());
                }
            }
            if (request.get("gender") != null) {
                user.put("gender", request.getInt("gender"));
            }
            // The avatar arrives as the upload part named realavatar[0]; what server.store returns
            // for it replaces realavatar.
            StubServer.Upload avatar = request.files.get("realavatar[0]");
            if (avatar != null) {
                user.put("realavatar", server.store(avatar.fileName, avatar.contentType, avatar.data));
            }
            return StubServer.ok(view(user));
        });
        server.on("User/wxBind", true, (request, user) -> {
            // wxInfo is base64 text of a JSON object; the bind fails when it parses to nothing or
            // the object has no openid.
            JSONObject wx = JSON.parseObject(StubServer.base64(request.get("wxInfo")));
            if (wx == null || wx.getString("openid") == null) {
                return StubServer.fail(0, "微信授权失败");
            }
            // An openid held by another user blocks the bind; the same user binding it again
            // passes, because the loop skips user itself by reference.
            for (JSONObject other : server.users.values()) {
                if (other != user && wx.getString("openid").equals(other.getString("openid"))) {
                    return StubServer.fail(0, "该微信已绑定其他账号");
                }
            }
            user.put("openid", wx.getString("openid"));
            user.put("nickname", wx.getString("nickname"));
            user.put("headimgurl", wx.getString("headimgurl"));
            user.put("wxBindStatus", 1);
            return StubServer.ok(null);
        });
        server.on("User/delete", false, (request, user) -> {
            // Removes the account and the posts with its uid; this class's codes, inviters and
            // applied entries are not touched.
            server.users.remove(user.getIntValue("uid"));
            server.posts.values().removeIf(post -> post.getIntValue("uid") == user.getIntValue("uid"));
            return StubServer.ok(user);
        });
        server.on("User/userRights", false, (request, user) -> {
            // Example: with 12 accepted posts the level is 2, so nav gets cards Lv2, Lv3 and Lv4,
            // and the Lv2 card shows a target of 30, 18 still to go and 1.50 a post.
            int level = level(server, user.getIntValue("uid")), posts = posts(server, user.getIntValue("uid"));
            List<JSONObject> nav = new ArrayList<>(), info = new ArrayList<>();
            List<String> tab = new ArrayList<>();
            for (int n = level; n < LEVELS.length; n++) {
                JSONObject item = new JSONObject();
                item.put("level", "Lv" + n);
                item.put("postTingsNums", posts);
                // Past the last threshold there is no next one, so the card reuses LEVELS[n]; Lv3
                // and Lv4 both show 100.
                item.put("curtingsLevelMaxNums", n + 1 < LEVELS.length ? LEVELS[n + 1] : LEVELS[n]);
                item.put("nextThingsLevelNums", Math.max(0, (n + 1 < LEVELS.length ? LEVELS[n + 1] : LEVELS[n]) - posts));
                item.put("profitNums", PAY[n]);
                List<JSONObject> detail = new ArrayList<>();
                for (JSONObject right : rights) {
                    JSONObject perk = new JSONObject();
                    perk.put("icon", right.getString("icon"));
                    perk.put("content", right.getString("name"));
                    // Only the publishing and daily-posting rights get an extra figure, matched by
                    // their Chinese names, so renaming them in rights drops the figure.
                    perk.put("extra", right.getString("name").equals("发布收益") ? PAY[n] + "元/条"
                            : right.getString("name").equals("每日发布") ? LIMIT[n] + "条/天" : "");
                    // Unlocked is judged against this card's level n, not the user's current
                    // level, so higher cards show what they would unlock.
                    perk.put("state", n >= right.getIntValue("level") ? "已解锁" : "Lv" + right.getIntValue("level") + "解锁");
                    detail.add(perk);
                }
                item.put("detail", detail);
                nav.add(item);
            }
            // tab and info have one entry per right, in rights order, whatever the user's level;
            // info carries this user's applied state.
            for (int i = 0; i < rights.size(); i++) {
                tab.add(rights.get(i).getString("icon"));
                info.add(right(user, i));
            }
            JSONObject data = new JSONObject();
            data.put("nav", nav);
            data.put("tab", tab);
            data.put("info", info);
            return StubServer.ok(data);
        });
        // The button of a right (InfoBean.btnUrl) sends c=User&m=applyRights&id=<index>
        server.on("User/applyRights", false, (request, user) -> {
            // id is the index into rights that right() writes into btnUrl; an out-of-range id
            // fails before the level check.
            int id = request.getInt("id");
            if (id < 0 || id >= rights.size()) {
                return StubServer.fail(0, "权益不存在");
            }
            if (level(server, user.getIntValue("uid")) < rights.get(id).getIntValue("level")) {
                return StubServer.fail(0, "等级不足，升到Lv" + rights.get(id).getIntValue("level") + "后可申请");
            }
            // Replies with code 1 and the right's page rebuilt after the add, so the button comes
            // back in its applied state.
            applied.add(user.getIntValue("uid") + ":" + id);
            return StubServer.answer(1, "申请成功", right(user, id));
        });
        server.on("User/myInvite", false, (request, user) -> {
            List<JSONObject> friends = new ArrayList<>();
            // Lists invitees of this user who are still in server.users; a deleted invitee drops
            // out of the list and of inviteNums.
            inviters.forEach((friend, inviter) -> {
                if (inviter == user.getIntValue("uid") && server.users.containsKey(friend)) {
                    friends.add(new JSONObject(Map.of("userName", server.users.get(friend).getString("userName"),
                            "realavatar", server.users.get(friend).getString("realavatar"))));
                }
            });
            // Scale 2 makes an empty total print as "0.00" rather than "0".
            BigDecimal profits = BigDecimal.ZERO.setScale(2);
            for (JSONObject record : server.records(user.getIntValue("uid"), 0, Integer.MAX_VALUE, "invite")) {
                profits = profits.add(record.getBigDecimal("extcredits"));
            }
            JSONObject data = new JSONObject();
            // The invite code is the inviter's uid; Html/invite and bindInviteFriend look the user
            // up by that same number.
            data.put("inviteUrl", server.base() + "/share.example/index.php?c=Html&m=invite&code=" + user.getIntValue("uid"));
            data.put("inviteImageUrl", poster);
            data.put("inviteTitle", user.getString("userName") + "邀请你一起发现身边事");
            data.put("inviteMessage", "邀请码：" + user.getIntValue("uid"));
            data.put("inviteNums", friends.size());
            data.put("inviteProfits", profits.toPlainString());
            data.put("rule", inviteRule);
            data.put("friendsData", friends);
            return StubServer.ok(data);
        });
        // The page an invite link opens
        server.on("Html/invite", request -> {
            JSONObject inviter = server.users.get(request.getInt("code"));
            // An unknown code gives a page saying the invite has expired instead of a failure.
            return inviter == null ? StubServer.html("邀请", "<p>邀请已失效</p>") : StubServer.html("邀请", "<img src=\"" + poster
                    + "\"/><p>" + inviter.getString("userName") + "邀请你一起发现身边事，注册后填写邀请码 " + inviter.getIntValue("uid") + "</p>");
        });
        server.on("User/bindInviteFriend", false, (request, user) -> {
            JSONObject inviter = server.users.get(request.getInt("inviteCode"));
            // The inviter is found by the uid given as inviteCode; the comparison by reference
            // stops a user from inviting themselves.
            if (inviter == null || inviter == user) {
                return StubServer.fail(0, "邀请码无效");
            }
            // One inviter per user, so an inviter is credited INVITE_PAY at most once for each
            // invitee.
            if (inviters.containsKey(user.getIntValue("uid"))) {
                return StubServer.fail(0, "已绑定过邀请人");
            }
            inviters.put(user.getIntValue("uid"), inviter.getIntValue("uid"));
            server.credit(inviter.getIntValue("uid"), "invite", INVITE_PAY, "邀请好友" + user.getString("userName"));
            return StubServer.ok(new JSONObject(Map.of("uid", inviter.getIntValue("uid"), "userName", inviter.getString("userName"))));
        });
        server.on("Credit/myCurTotal", request -> {
            // Takes uid straight from the request instead of from a resolved user, so any uid can
            // be queried.
            int uid = request.getInt("uid");
            JSONObject data = new JSONObject();
            data.put("things", today(uid, "things"));
            data.put("share", today(uid, "share"));
            // True when any post of this uid has been shared at least once (sharetimes above 0).
            data.put("shareStatus", server.posts.values().stream().anyMatch(post -> post.getIntValue("uid") == uid && post.getIntValue("sharetimes") > 0));
            return StubServer.ok(data);
        });
        server.on("Credit/profitRecord", false, (request, user) -> {
            // A request with cid 0 clears profitRemindStatus before the records are read.
            if (request.getInt("cid") == 0) {
                user.put("profitRemindStatus", false);
            }
            return StubServer.ok(server.records(user.getIntValue("uid"), request.getInt("cid"), 10, "things", "share", "invite"));
        });
        server.on("Credit/withdrawalRecord", request -> StubServer.ok(server.records(request.getInt("uid"), request.getInt("cid"), 10, "withdrawal")));
        server.on("Credit/withdrawal", false, (request, user) -> {
            // A missing money is read as 0 and fails the balance check below; text that is not a
            // number makes new BigDecimal throw.
            BigDecimal money = new BigDecimal(request.get("money") == null ? "0" : request.get("money"));
            // Checks run in this order: WeChat bind, one withdrawal a day, then 0 < money <=
            // smallChange; with smallChange "5.00", 5.01 fails and 5.00 passes.
            if (user.getIntValue("wxBindStatus") != 1) {
                return StubServer.fail(0, "请先绑定微信");
            }
            // view sets withdrawalStatus to 1 when the withdrawal record it fetches is dated
            // today, which blocks a second withdrawal that day.
            if (view(user).getIntValue("withdrawalStatus") == 1) {
                return StubServer.fail(0, "每天只有一次提现机会");
            }
            if (money.signum() <= 0 || money.compareTo(new BigDecimal(user.getString("smallChange"))) > 0) {
                return StubServer.fail(0, "余额不足");
            }
            // Recorded through server.credit as a negative withdrawal; the note names the bound
            // WeChat nickname.
            server.credit(user.getIntValue("uid"), "withdrawal", money.negate(), "提现到微信（" + user.getString("nickname") + "）");
            return StubServer.ok(view(user));
        });
    }

    /** Accepted posts of a user. */
    static int posts(StubServer server, int uid) {
        // A post counts only with fid 144 and thingsAroundStatus 3; posts in other states leave
        // the level unchanged.
        return (int) server.posts.values().stream().filter(post -> post.getIntValue("uid") == uid
                && post.getIntValue("fid") == 144 && post.getIntValue("thingsAroundStatus") == 3).count();
    }

    /**
     * Climbs while the next threshold is met: 0–2 accepted posts give 0, 3–9 give 1, 10–29 give 2,
     * 30–99 give 3, 100 or more give 4; 12 posts stop at 2 because 12 < 30.
     */
    static int level(StubServer server, int uid) {
        int posts = posts(server, uid), level = 0;
        while (level + 1 < LEVELS.length && posts >= LEVELS[level + 1]) {
            level++;
        }
        return level;
    }

    /** The user with the figures that follow from the posts and records: level, posts to the next one, today's withdrawal. */
    JSONObject view(JSONObject user) {
        int uid = user.getIntValue("uid"), level = level(server, uid), posts = posts(server, uid);
        // At the top level next equals LEVELS[4], and Math.max keeps nextThingsLevelNums at "0"
        // instead of a negative count.
        int next = level + 1 < LEVELS.length ? LEVELS[level + 1] : LEVELS[level];
        user.put("thingsLevel", "Lv" + level);
        user.put("postThingsNums", posts);
        user.put("curThingsLevelMaxNums", next);
        user.put("nextThingsLevelNums", String.valueOf(Math.max(0, next - posts)));
        // Posts gained since the current level began, e.g. 12 posts at Lv2 give 12 - 10 = 2.
        user.put("thingsLevelProfitNums", posts - LEVELS[level]);
        List<JSONObject> last = server.records(uid, 0, 1, "withdrawal");
        // 1 when the one withdrawal record fetched has a dateline at or after StubServer.today();
        // the withdrawal handler reads this to allow one a day.
        user.put("withdrawalStatus", !last.isEmpty() && last.get(0).getLongValue("dateline") >= StubServer.today() ? 1 : 0);
        return user;
    }

    /** Today's count and sum of a user's records of one type (UserTodayInfo's Earnings). */
    private JSONObject today(int uid, String type) {
        // Scale 2 so a day without records reads "0.00"; records dated before StubServer.today()
        // are skipped, so nums and profit cover today only.
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        int nums = 0;
        for (JSONObject record : server.records(uid, 0, Integer.MAX_VALUE, type)) {
            if (record.getLongValue("dateline") >= StubServer.today()) {
                sum = sum.add(record.getBigDecimal("extcredits"));
                nums++;
            }
        }
        return new JSONObject(Map.of("nums", nums, "profit", sum.toPlainString()));
    }

    /** The explain page of right i for a user (InfoBean). */
    private JSONObject right(JSONObject user, int i) {
        JSONObject right = rights.get(i), info = new JSONObject();
        // done comes from applyRights; it greys the button, empties btnUrl so no further apply
        // request is sent, and changes the note under it.
        boolean done = applied.contains(user.getIntValue("uid") + ":" + i);
        info.put("nav", right.getString("name"));
        info.put("profile", right.getString("profile"));
        info.put("attachment", right.getString("icon"));
        info.put("descTitle", right.getString("name") + "说明");
        // The description body reuses the icon address.
        info.put("descContent", right.getString("icon"));
        info.put("btnFontContent", done ? "已申请" : "申请");
        info.put("btnFontColor", done ? "#999999" : "#FFFFFF");
        info.put("btnBorderColor", "");
        info.put("btnBackgroundColor", done ? "#F2F4F7" : "#E94B3C");
        // The format applyRights parses: id is this right's index in rights.
        info.put("btnUrl", done ? "" : "c=User&m=applyRights&id=" + i);
        info.put("btnExtContent", done ? "已申请，客服会尽快与你联系" : "Lv" + right.getIntValue("level") + "及以上可申请");
        return info;
    }
}

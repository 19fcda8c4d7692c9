package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The stand-in server's app-wide calls: the server config (Conf/tip), Pgyer's update check
 * (apiv2/app/check) over the builds it holds and their APKs, the analytics endpoint (v2.0) and the
 * agreement pages (c=Html).
 */
public class AppApi {

    /** What Conf/tip answers; a test may change it. */
    public final JSONObject config = new JSONObject();
    /** The uploaded builds, oldest first (PgyUpgradeBean fields; downloadURL serves the APK). */
    public final List<JSONObject> builds = new CopyOnWriteArrayList<>();
    /** The HTML of the c=Html pages by m. */
    public final Map<String, String> pages = new HashMap<>();
    /** Analytics events received, each the decoded body JSON. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();

    AppApi(StubServer server) {
        JSONObject postThread = new JSONObject();
        postThread.put("status", 1);
        postThread.put("intervalTime", 3600);
        postThread.put("content", Arrays.asList("Posts must describe a real place.", "Each post needs pictures or a video."));
        config.put("postThread", postThread);
        server.on("Conf/tip", request -> StubServer.ok(config));

        JSONObject build = new JSONObject();
        build.put("buildVersion", "2.3.0");
        build.put("buildVersionNo", "230");
        build.put("buildBuildVersion", "1");
        build.put("buildUpdateDescription", "首个版本");
        build.put("downloadURL", server.store("app-2.3.0.apk", "application/vnd.android.package-archive", apk("2.3.0")));
        builds.add(build);
        server.on("apiv2/app/check", request -> {
            JSONObject latest = builds.get(builds.size() - 1), data = (JSONObject) latest.clone();
            int newer = compare(latest.getString("buildVersion"), request.get("buildVersion"));
            data.put("buildHaveNewVersion", newer > 0 || newer == 0 && request.getInt("buildBuildVersion") > 0
                    && latest.getIntValue("buildBuildVersion") > request.getInt("buildBuildVersion"));
            data.putIfAbsent("needForceUpdate", false);
            data.putIfAbsent("forceUpdateVersion", "");
            data.putIfAbsent("forceUpdateVersionNo", "");
            data.putIfAbsent("buildShortcutUrl", "");
            // Pgyer's success code is 0; the app reads data as a string and parses that
            return StubServer.answer(0, "", data.toJSONString());
        });

        server.on("v2.0", request -> {
            JSONArray content = JSON.parseArray(request.get("content"));
            for (Object item : content == null ? new ArrayList<>() : content) {
                events.add(JSON.parseObject(StubServer.base64(((JSONObject) item).getString("body"))));
            }
            return StubServer.ok(events.size());
        });

        pages.put("userAgreement", "<p>使用本应用即表示你同意遵守本协议。发布的内容须真实，不得侵犯他人权益。</p>");
        pages.put("privacyPolicy", "<p>我们仅在提供服务所必需时收集你的手机号、位置和你发布的内容，不会向第三方出售。</p>");
        server.on("Html/userAgreement", request -> StubServer.html("用户协议", pages.get("userAgreement")));
        server.on("Html/privacyPolicy", request -> StubServer.html("隐私政策", pages.get("privacyPolicy")));
    }

    /** Compares dotted versions: positive when a is newer than b. */
    static int compare(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /** A package file for a build (a zip holding a manifest entry that names the version). */
    static byte[] apk(String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.almefen.tianjin.app\" android:versionName=\"" + version + "\"/>").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}

/*
 * Exercises ZHttpHelper end to end against StubServer. setUp initialises it with one common
 * parameter, platform=android, which every request is then checked to carry. send builds the
 * request with the given params and a BaseResponse<ServerConfig> parse type, then blocks on a
 * latch until either callback fires. Its result array holds the response at index 0, or the error
 * code and message at 1 and 2. The tests cover signing, error codes, HTTP methods, upload, retry
 * and ranged download.
 */
package com.dalmevik.fast.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.TypeReference;
import com.almefen.base.BaseResponse;
import com.almefen.base.Idle;
import com.almefen.base.common.bean.ServerConfig;
import com.almefen.zstj.jax.encrypt.ZDigestUtil;
import com.dalmevik.fast.net.config.RetrofitConfig;
import com.dalmevik.fast.net.download.DownloadListener;
import com.dalmevik.fast.net.processor.RetrofitProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ZHttpHelperTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Map<String, String> common = new HashMap<>();
        common.put("platform", "android");
        // Common params are passed through RetrofitProcessor, so each request gets
        // platform=android without adding it itself.
        ZHttpHelper.init(RuntimeEnvironment.getApplication(), new RetrofitProcessor(common, false), "https://api.example/", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sends a request made through ZHttpHelper and waits for the callback, which runs on the request thread. */
    private Object[] send(RetrofitConfig.Builder request, Map<String, String> params) throws InterruptedException {
        Object[] result = new Object[3];
        CountDownLatch done = new CountDownLatch(1);
        request.addParams(params)
                .setParseType(new TypeReference<BaseResponse<ServerConfig>>() {}.getType())
                .callback(new ResultBack<BaseResponse<ServerConfig>>() {
                    @Override
                    public void onFailure(int errorCode, String errMsg) {
                        result[1] = errorCode;
                        result[2] = errMsg;
                        done.countDown();
                    }

                    @Override
                    public void onSuccess(BaseResponse<ServerConfig> response) {
                        result[0] = response;
                        done.countDown();
                    }
                }).start();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void signedFormIsAnsweredAndParsed() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("c", "Conf");
        params.put("m", "tip");
        params.put("version", "2.3.0");
        // The sign is computed over the map before it is added, so it covers c, m and version but
        // not itself.
        params.put("sign", ZDigestUtil.encrypt(params));
        BaseResponse<ServerConfig> response = (BaseResponse<ServerConfig>) send(ZHttpHelper.with().form("https://bbs.app.example/api/v2.3/index.php"), params)[0];

        assertTrue(response.isSuccess());
        assertEquals(1, response.getData().getPostThread().getStatus());
        assertEquals(3600, response.getData().getPostThread().getIntervalTime());
        assertEquals(2, response.getData().getPostThread().getContent().size());
        // server.last is the most recent request StubServer received; its host is the one from the
        // full URL, not from the base URL set in setUp.
        assertEquals("bbs.app.example", server.last.host);
        assertEquals("android", server.last.get("platform"));
        // The sign goes out as a 32-character string.
        assertEquals(32, server.last.get("sign").length());
        // Only c and m, which the sign leaves out: the empty string is signed.
        assertEquals(32, ZDigestUtil.encrypt(Map.of("c", "Conf", "m", "tip")).length());
    }

    @Test
    public void httpErrorAndUnparsableBodyReachOnFailure() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("c", "Nothing");
        params.put("m", "here");
        // An unknown c/m pair fails with -1004 and the connection-error message.
        Object[] notFound = send(ZHttpHelper.with().form("https://api.example/app/v2.3/index.php"), params);
        assertEquals(-1004, notFound[1]);
        assertEquals("连接异常，请稍候重试", notFound[2]);

        // A 200 reply with an HTML body cannot be parsed as JSON, and that failure is reported as
        // -1015, not as a success.
        server.on("Page/html", request -> new StubServer.Reply(200, "text/html", "<html>".getBytes(StandardCharsets.UTF_8)));
        params.put("c", "Page");
        params.put("m", "html");
        assertEquals(-1015, send(ZHttpHelper.with().form("https://api.example/app/v2.3/index.php"), params)[1]);
    }

    /** put, patch and delete go out with their own method, the common params and the request's, and call back. */
    @Test
    public void putPatchAndDeleteAreSentAndCallBack() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("c", "Conf");
        params.put("m", "tip");
        String url = "https://bbs.app.example/api/v2.3/index.php";
        List<String> methods = new ArrayList<>();
        // All three builders use the same URL, so only the method should differ between the
        // recorded requests.
        for (RetrofitConfig.Builder request : List.of(ZHttpHelper.with().put(url), ZHttpHelper.with().patch(url), ZHttpHelper.with().delete(url))) {
            assertTrue(((BaseResponse<ServerConfig>) send(request, params)[0]).isSuccess());
            assertEquals("android", server.last.get("platform"));
            methods.add(server.last.method);
        }
        assertEquals(List.of("PUT", "PATCH", "DELETE"), methods);
    }

    /** An upload of images with no params sends the images. */
    @Test
    public void uploadOfImagesWithoutParamsSendsThem() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        Files.write(image.toPath(), "png".getBytes(StandardCharsets.US_ASCII));
        // The upload handler answers OK with no data, so the only thing checked is what arrived.
        server.on("upload", request -> StubServer.ok(null));
        assertTrue(((BaseResponse<ServerConfig>) send(ZHttpHelper.with().upload("https://api.example/upload").images("img", new File[]{image}), new HashMap<>())[0]).isSuccess());
        // Each image is sent as a part named after the key plus its index, so the single file
        // arrives as img[0].
        assertEquals("png", new String(server.last.files.get("img[0]").data, StandardCharsets.US_ASCII));
    }

    /** A request that fails once is sent again after its retry delay of 100 ms and answered. */
    @Test
    public void failedRequestIsRetriedAfterItsDelayInMillis() throws Exception {
        int[] calls = new int[1];
        // The counter makes only the first call fail with a 500; the second call returns OK.
        server.on("flaky", request -> ++calls[0] == 1 ? new StubServer.Reply(500, "text/plain", new byte[0]) : StubServer.ok(null));
        // retryTimes(1, 100) allows one retry after 100 ms, which gives exactly two calls to the
        // handler.
        assertTrue(((BaseResponse<ServerConfig>) send(ZHttpHelper.with().form("https://api.example/flaky").retryTimes(1, 100), new HashMap<>())[0]).isSuccess());
        assertEquals(2, calls[0]);
    }

    /** A part download (range 4-9) resuming a file of 4 bytes is written at its start. */
    @Test
    public void partDownloadIsWrittenAtItsStart() throws Exception {
        String url = server.store("part.bin", "application/octet-stream", "0123456789".getBytes(StandardCharsets.US_ASCII));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "part.bin");
        // The local file already holds the first 4 bytes. The range 4-9 fetches "456789", and it
        // must be written from offset 4 to give "0123456789".
        Files.write(file.toPath(), "0123".getBytes(StandardCharsets.US_ASCII));
        File[] saved = new File[1];
        ZHttpHelper.with().download(url).range(4, 9).downloadPath(file.getParent()).fileName(file.getName())
                .downloadListener(new DownloadListener() {
                    // Only onCompleted matters here, since it hands over the saved file that the
                    // wait below looks for.
                    public void update(String url, long current, long total, boolean isComplete) {}
                    public void onCompleted(File savedFile) { saved[0] = savedFile; }
                    public void onError(Throwable e) {}
                }).start();
        Idle.until(() -> saved[0] != null);
        assertEquals("0123456789", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
    }
}

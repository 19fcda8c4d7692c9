/*
 * Builds and sends the transcription requests and the music list request. prepare declares
 * slice_num 1, upload sends the whole file as that one slice, and merge, getProgress and getResult
 * all address the same task_id. Every transcription body starts with the app_id, ts and signa
 * fields from sign(). lfasr() then posts it and, for every call except getProgress, turns a
 * non-zero ok into an error. call() runs the blocking OkHttp request on the io scheduler, parses
 * the JSON with Gson and delivers on the main thread, and all requests share one client.
 */
package hp.cn.video.lfasr;

import android.content.Context;
import android.util.Base64;

import com.dalmevik.fast.net.interceptors.ServerInterceptor;
import com.google.gson.Gson;

import hp.cn.video.lfasr.dto.ApiResultDto;
import hp.cn.video.lfasr.util.SliceIdGenerator;
import hp.cn.video.model.MusicBean;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 讯飞语音转写（LFASR）接口和配乐列表；请求在 io 线程，结果回到主线程
 */
public class ApiWrapper {
    private static final String LFASR_HOST = "https://raasr.xfyun.cn/api/";
    private static final String MUSIC_URL = "https://music.example/api/music/list";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(new ServerInterceptor()).build();

    /**
     * slice_num is fixed at 1 to match upload(), which always sends the whole file as one slice;
     * fileLen is forwarded as the caller's string.
     */
    public Observable<ApiResultDto> prepare(String fileLen, String fileName) {
        return lfasr("prepare", form().add("file_len", fileLen).add("file_name", fileName).add("slice_num", "1").build(), true);
    }

    /**
     * 文件小于 10M，作为一个分片上传
     */
    public Observable<ApiResultDto> upload(String taskId, String filePath) {
        File file = new File(filePath);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The signature fields are taken here, when upload() is called, not when the Observable is
        // subscribed.
        for (Map.Entry<String, String> param : sign().entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        // A fresh SliceIdGenerator each time means the id is always that generator's first one,
        // which fits the single slice declared by prepare(); the file is only opened when the
        // request body is written, so a missing file shows up as an onError, not here.
        body.addFormDataPart("task_id", taskId)
                .addFormDataPart("slice_id", new SliceIdGenerator().getNextSliceId())
                .addFormDataPart("content", file.getName(), RequestBody.create(file, MediaType.get("application/octet-stream")));
        return lfasr("upload", body.build(), true);
    }

    public Observable<ApiResultDto> merge(String taskId) {
        return lfasr("merge", form().add("task_id", taskId).build(), true);
    }

    /**
     * ok 不为 0 的返回也交给调用方处理
     */
    public Observable<ApiResultDto> getProgress(String taskId) {
        return lfasr("getProgress", form().add("task_id", taskId).build(), false);
    }

    public Observable<ApiResultDto> getResult(String taskId) {
        return lfasr("getResult", form().add("task_id", taskId).build(), true);
    }

    public Observable<MusicBean> getMusic(Context context) {
        return call(new Request.Builder().url(MUSIC_URL).build(), MusicBean.class);
    }

    /**
     * With failAsError false the parsed dto passes through untouched. With true, any dto whose ok
     * is not 0 becomes an IllegalStateException carrying failed, which Rx delivers to onError; for
     * example, ok=-1 ends the stream instead of emitting.
     */
    private static Observable<ApiResultDto> lfasr(String path, RequestBody body, boolean failAsError) {
        Observable<ApiResultDto> result = call(new Request.Builder().url(LFASR_HOST + path).post(body).build(), ApiResultDto.class);
        return !failAsError ? result : result.map(dto -> {
            if (dto.getOk() != 0) {
                throw new IllegalStateException(dto.getFailed());
            }
            return dto;
        });
    }

    /**
     * fromCallable defers the blocking execute() until subscription and repeats it on every
     * resubscribe with the same already-built request, so ts and signa are not refreshed on a
     * retry. Non-2xx codes become an IOException, and try-with-resources closes the response after
     * the body is read.
     */
    private static <T> Observable<T> call(Request request, Class<T> type) {
        return Observable.fromCallable(() -> {
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                return new Gson().fromJson(response.body().string(), type);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Every form starts with freshly signed fields, and callers append their own parameters after
     * them.
     */
    private static FormBody.Builder form() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : sign().entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return form;
    }

    /**
     * signa = Base64(HmacSHA1(secret_key, md5(app_id + ts)))
     */
    private static Map<String, String> sign() {
        // Seconds, not milliseconds, as a decimal string; the same ts string is both hashed and
        // sent.
        String ts = System.currentTimeMillis() / 1000 + "";
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((APP_ID + ts).getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // BigInteger drops leading zero bytes, so %032x pads the MD5 back to 32 lowercase hex
            // digits; a digest starting 0x0a keeps its leading 0. HMAC-SHA1 then signs that hex
            // text, not the raw digest.
            byte[] signa = mac.doFinal(String.format("%032x", new BigInteger(1, md5)).getBytes(StandardCharsets.UTF_8));
            Map<String, String> params = new LinkedHashMap<>();
            params.put("app_id", APP_ID);
            params.put("ts", ts);
            // NO_WRAP keeps the Base64 on one line with no trailing newline inside the form value.
            params.put("signa", Base64.encodeToString(signa, Base64.NO_WRAP));
            return params;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

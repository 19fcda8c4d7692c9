/*
 * Runs HTTP requests described by a RetrofitConfig through one shared OkHttp client and a Retrofit
 * builder that is rebound to it whenever a timeout changes. Each verb method applies the config's
 * timeouts, strips null params, creates an ApiService for the host, and hands the resulting
 * observable to subscribe. subscribe sets threads, delay, lifecycle binding and retry, then parses
 * the body and calls the config's ResultBack. Downloads take a separate path: the body is wrapped
 * for progress, written to a file on an IO thread and reported to the DownloadListener on the main
 * thread. The client, both builders and the fileNames map are instance state shared by every
 * request.
 */
package com.dalmevik.fast.net.processor;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalmevik.fast.net.ResultBack;
import com.dalmevik.fast.net.config.RetrofitConfig;
import com.dalmevik.fast.net.corverters.fastjson.FastJsonConverterFactory;
import com.dalmevik.fast.net.download.DownloadListener;
import com.dalmevik.fast.net.download.ProgressResponseBody;
import com.dalmevik.fast.net.interceptors.AddParamsInterceptor;
import com.dalmevik.fast.net.interceptors.ServerInterceptor;
import com.dalmevik.fast.net.utils.NetUtil;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;


import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class RetrofitProcessor implements IHttpProcessor<RetrofitConfig> {

    protected static final String TAG_ERROR = "HTTP_ERROR";
    protected static final String TAG_REQUEST = "HTTP_REQUEST";
    protected static final long TIMEOUT = 30L;
    public static final int ERROR_CODE = -123456;
    /**
     * Appended to the external storage root when a download gives no directory, so files go to
     * that root plus /download.
     */
    protected static final String PATH_DOWNLOAD = "/download";

    /**
     * Current client, replaced each time a timeout setter rebuilds it; a service built earlier
     * keeps the client it was created with.
     */
    protected OkHttpClient mOkHttpClient;
    /**
     * Kept after the first build so a timeout setter can change one value and rebuild; settings
     * therefore accumulate across requests.
     */
    protected OkHttpClient.Builder mOkHttpClientBuilder;
    protected Retrofit.Builder mRetrofitBuilder;

    /**
     * Static, so each new processor replaces the map that getCommonParams returns to every caller,
     * whichever instance they hold.
     */
    private static Map<String, String> mCommonParams ;

    protected boolean isDebug;

    /**
     * initClient must run before initRetrofit because the Retrofit builder is bound to the client
     * it creates. The logger reads isDebug on every message, so assigning it after the client is
     * built still takes effect.
     */
    public RetrofitProcessor(Map<String, String> commonParams, boolean isDebug){
        initClient();
        initRetrofit(mOkHttpClient);
        fileNames = new HashMap<>();
        this.isDebug = isDebug;
        mCommonParams = commonParams;
    }

    public static Map<String, String> getCommonParams() {
        return mCommonParams;
    }

    protected void initClient(){
        // The guard means a second call keeps the existing client and its builder instead of
        // starting over.
        if (mOkHttpClient == null) {
            mOkHttpClientBuilder = new OkHttpClient.Builder();


            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    if(isDebug) {
                        Log.i("HttpLoggingInterceptor", message);
                    }

                }
            });
            // Level BODY makes OkHttp pass headers and full bodies to the logger above, which
            // drops them unless debug is on.
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            mOkHttpClientBuilder.addInterceptor(httpLoggingInterceptor);
            // 添加公共参数
            mOkHttpClientBuilder.addInterceptor(new AddParamsInterceptor());
            // Application interceptors run in the order added, so query encoding sees the request
            // after AddParamsInterceptor has changed it, and ServerInterceptor sees the encoded
            // result.
            mOkHttpClientBuilder.addInterceptor(this::encodeQueryParameters);
            mOkHttpClientBuilder.addInterceptor(new ServerInterceptor());
            // TIMEOUT seconds is only the default; setTimeout overrides any of the three when a
            // config gives a positive value.
            mOkHttpClientBuilder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
            mOkHttpClientBuilder.readTimeout(TIMEOUT, TimeUnit.SECONDS);
            mOkHttpClientBuilder.writeTimeout(TIMEOUT, TimeUnit.SECONDS);
            mOkHttpClient = mOkHttpClientBuilder.build();
        }
    }


    protected void initRetrofit(OkHttpClient client){
        // The converter and call adapter are added once. Later calls only swap the client, and
        // because Retrofit.Builder changes itself and returns itself, the reassignment keeps the
        // same builder.
        if(mRetrofitBuilder == null) {
            mRetrofitBuilder = new Retrofit.Builder()
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        }
        mRetrofitBuilder = mRetrofitBuilder.client(client);
    }

    // 对非空的查询参数值进行URL编码
    protected Response encodeQueryParameters(Interceptor.Chain chain) throws IOException {
        // Debug only: the whole Request is serialized with fastjson for a warning log, and any
        // failure there is printed while the request continues.
        if(isDebug) {
            try {
                String httpRequest = JSON.toJSONString(chain.request());
                Log.w("HttpRequest", httpRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Request originalRequest = chain.request();

        HttpUrl.Builder builder = originalRequest.url().newBuilder();
        // Re-encodes each non-empty query value: queryParameterValues returns decoded text,
        // URLEncoder encodes it as form data, and setEncodedQueryParameter stores it unchanged, so
        // "a b" becomes "a+b". Setting a key replaces all its earlier values, so with several
        // values only the last non-empty one remains; empty values are left as they were.
        Set<String> keys = originalRequest.url().queryParameterNames();
        String[] names = keys.toArray(new String[0]);
        if (names != null) {
            for (String key : names) {
                List<String> values = originalRequest.url().queryParameterValues(key);
                for (String value : values){
                    if(!TextUtils.isEmpty(value)){
                        builder.setEncodedQueryParameter(key, URLEncoder.encode(value, "UTF-8"));
                    }
                }
            }
        }

        // Method and body are carried over unchanged; the URL is replaced with the re-encoded one.
        Request.Builder requestBuilder = chain.request()
                .newBuilder()
                .addHeader("Content-Type", "text/html; charset=UTF-8")
                .headers(originalRequest.headers())
                .method(originalRequest.method(), originalRequest.body())
                .url(builder.build());


        return chain.proceed(requestBuilder.build());
    }

    /**
     * 设置超时时间
     * @param httpConfig
     */
    protected void setTimeout(RetrofitConfig httpConfig){
        // Each setter that gets a positive value rebuilds the client and rebinds Retrofit, so up
        // to three rebuilds happen per request. Zero or negative keeps the previous value, which
        // may come from an earlier config.
        setConnectTimeout(httpConfig.getConnectTimeout());
        setReadTimeout(httpConfig.getReadTimeout());
        setWriteTimeout(httpConfig.getWriteTimeout());

        if(httpConfig.isLoggable()) {
            // Reads the values back from the rebuilt client, in milliseconds, so the log shows
            // what is in force rather than what the config asked for.
            Log.i(TAG_REQUEST, String.format("connectTimeout=%1s, readTimeout=%2s, writeTimeout=%3s",
                    mOkHttpClient.connectTimeoutMillis(), mOkHttpClient.readTimeoutMillis(), mOkHttpClient.writeTimeoutMillis()));
        }
    }

    /**
     * 连接超时时间,不大于0时不修改
     * @param second
     */
    protected void setConnectTimeout(int second){
        if(second <= 0)
            return;

        mOkHttpClientBuilder.connectTimeout(second, TimeUnit.SECONDS);
        // Building yields a new client instance; initRetrofit must follow, or getApiService would
        // keep using the old client.
        mOkHttpClient = mOkHttpClientBuilder.build();
        initRetrofit(mOkHttpClient);
    }

    /**
     * 传输超时时长,不大于0时不修改
     * @param second
     */
    protected void setReadTimeout(int second){
        if(second <= 0)
            return;

        mOkHttpClientBuilder.readTimeout(second, TimeUnit.SECONDS);
        // Same rebuild-and-rebind as for the connect timeout.
        mOkHttpClient = mOkHttpClientBuilder.build();
        initRetrofit(mOkHttpClient);
    }

    /**
     * 写入超时时长,不大于0时不修改
     * @param second
     */
    protected void setWriteTimeout(int second){
        if(second <= 0)
            return;

        mOkHttpClientBuilder.writeTimeout(second, TimeUnit.SECONDS);
        // Same rebuild-and-rebind as for the connect timeout.
        mOkHttpClient = mOkHttpClientBuilder.build();
        initRetrofit(mOkHttpClient);
    }

    protected void subscribe(RetrofitConfig httpConfig, Observable<String> observable){
        // Defaults to the IO pool; a config executor replaces it for subscription, disposal and
        // result delivery alike.
        Scheduler scheduler = Schedulers.io();
        if(httpConfig.getExecutor() != null){
            scheduler = Schedulers.from(httpConfig.getExecutor());
        }
        observable = observable.subscribeOn(scheduler)
                .doOnSubscribe(disposable -> {
                    // Only warns with a toast; the request is still made.
                    if(httpConfig.getContext() != null && !NetUtil.isNetworkAvailable(httpConfig.getContext())){
                        Toast.makeText(httpConfig.getContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                    }
                })
                .unsubscribeOn(scheduler)
                .observeOn(scheduler);

        // delay without a scheduler argument runs on RxJava's computation pool, so with a positive
        // delay the observer is called on a computation thread rather than the chosen scheduler.
        if(httpConfig.getDelay() > 0)
            observable = observable.delay(httpConfig.getDelay(), httpConfig.getTimeUnit());

        LifecycleTransformer lifecycleTransformer;
        // When the config supplies a lifecycle transformer, the stream ends at the bound lifecycle
        // event.
        if((lifecycleTransformer = httpConfig.bindToLifecycle()) != null) {
            observable = observable.compose(lifecycleTransformer);
        }

        if(httpConfig.isLoggable()) {
            // Builds a URL with the params only for the log line; Retrofit assembles the real
            // request separately from the same map.
            Uri.Builder uriBuilder = Uri.parse(httpConfig.getUrl()).buildUpon();
            Map<String, String> params = httpConfig.getParams();
            for (String key : params.keySet()) {
                uriBuilder.appendQueryParameter(key, params.get(key));
            }

            Log.i(TAG_REQUEST, uriBuilder.build().toString());
        }

        BaseDisObserver<String> observer = new BaseDisObserver<String>() {
            @Override
            public void onResult(boolean isSuccess, String s, ResponseThrowable e) {
                if(isSuccess && httpConfig.isLoggable()){
                    try {
                        Log.i(TAG_REQUEST, s);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }
                ResultBack resultBack = httpConfig.getCallback();
                boolean isMainThread = httpConfig.isCallbackOnMain();
                // Parsed on the observer's thread before dispatch, on failure as well.
                // parseResultV2 gives null for empty text, the raw string when no type is set, and
                // null if parsing throws.
                Object obj = parseResultV2(s, httpConfig);

                if(resultBack != null){
                    if(isSuccess){
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Exceptions thrown by onSuccess are printed and swallowed, so
                                // they do not reach the Rx stream or start a retry.
                                try {
                                    resultBack.onSuccess(obj);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        };
                        // scheduleDirect posts to the Android main thread; otherwise the callback
                        // runs inline on the observer's thread.
                        if(isMainThread){
                            AndroidSchedulers.mainThread().scheduleDirect(runnable);
                        }else{
                            runnable.run();
                        }
                    }else{
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Only ClassCastException is caught here; any other exception from
                                // onFailure propagates out of onResult.
                                try {
                                    resultBack.onFailure(e.code, e.getMessage());
                                }catch (ClassCastException ex){
                                    ex.printStackTrace();
                                }

                            }
                        };
                        if(isMainThread){
                            AndroidSchedulers.mainThread().scheduleDirect(runnable);
                        }else{
                            runnable.run();
                        }
                    }
                }else{
                    if (httpConfig.isLoggable()){
                        Log.e(TAG_ERROR, "Callback is null.");
                    }

                }
            }
        };

        // Retry wraps everything built above, so each retry resubscribes to the Retrofit call and
        // repeats the request, the network check and the delay.
        retry(httpConfig, observable).subscribe(observer);
    }

    /**
     * 返回请求参数,如果値为null会从请求参数中去掉
     * @return
     */
    protected Map<String, String> getParams(RetrofitConfig httpConfig){
        // Works on the config's own map: null values are removed in place and that same map is
        // returned, so the config loses those keys too. A null map is returned as null.
        Map<String, String> params = httpConfig.getParams();

        // 去除null的值
        if(params != null && params.keySet().size() > 0) {
            // Keys are copied to an array first so removing entries does not disturb the
            // iteration. Example: {a=1, b=null} becomes {a=1}.
            String[] names = params.keySet().toArray(new String[0]);
            for (int i = 0; i < names.length; i++) {
                String key = names[i];

                if (params.get(key) == null) {
                    params.remove(key);

                    if(httpConfig.isLoggable()){
                        Log.w(TAG_REQUEST, "Param = " + key + " is null and is removed, if you need, please set it.");
                    }
                }
            }
        }

        return params;
    }

    /**
     * 获取apiService
     * @param host
     * @return
     */
    protected ApiService getApiService(String host){
        // Retrofit requires a base URL ending in a slash, so host h/api becomes h/api/. A new
        // Retrofit and service are built on every call, using whichever client initRetrofit last
        // bound.
        if(!host.endsWith("/"))
            host += "/";
        return mRetrofitBuilder.baseUrl(host).build().create(ApiService.class);
    }



    /**
     * 转换请求结果,数据为空或解析失败时返回null
     * @param str
     * @return
     */
    protected Object parseResultV2(String str, RetrofitConfig httpConfig){
        Object object = null;
        if(TextUtils.isEmpty(str)){
            if(httpConfig.isLoggable()){
                Log.w(TAG_ERROR, "返回数据为空");
            }
        }else {
            // Example: with no type, the text {"a":1} is returned as that string; with a type,
            // fastjson maps it to that type, and text it cannot parse gives null.
            Type type = httpConfig.getType();
            if(type == null){
                return str;
            }
            try {
                object = JSON.parseObject(str, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }


    /**
     * 普通下载(非断点续传)
     * @param httpConfig
     * @param observable
     */
    protected void normalDownload(RetrofitConfig httpConfig, Observable<ResponseBody> observable){

        // Streams the whole body into one file: it subscribes and saves on the IO pool, then
        // reports to the listener on the main thread.
        DownloadListener downloadListener = httpConfig.getDownloadListener();

        String url = httpConfig.getUrl();
        Observable<File> fileObservable = observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(responseBody -> new ProgressResponseBody(url, responseBody, downloadListener))
                .observeOn(Schedulers.io())
                .flatMap(new Function<ProgressResponseBody, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(ProgressResponseBody responseBody) {
                        return Observable.create(e -> {
                            String fileName = httpConfig.getFileName();
                            // An explicit file name wins; otherwise the name is looked up in
                            // fileNames by url.
                            if(TextUtils.isEmpty(fileName)){
                                fileName = fileNames.get(url);
                            }
                            File file = null;
                            try {
                                file = saveFile(responseBody, httpConfig.getDownloadPath(), fileName);
                                e.onNext(file);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                e.onError(e1);
                            }finally{
                                // After onError the emitter is already disposed, so this
                                // onComplete only takes effect on success.
                                e.onComplete();
                            }
                        });
                    }
                })
                //回到主线程处理下载事件
                .observeOn(AndroidSchedulers.mainThread());
        BaseDisObserver<File> disposableObserver = new BaseDisObserver<File>(){
                    @Override
                    public void onResult(boolean isSuccess, File file, ResponseThrowable e) {
                        if(downloadListener != null)
                            if(isSuccess && file != null){
                                downloadListener.onCompleted(file);
                            }
                            else{
                                downloadListener.onError(e);
                            }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        // The url's entry is cleared once the stream completes, so a later
                        // download of the same url no longer finds this name.
                        if(fileNames != null && !TextUtils.isEmpty(url)){
                            fileNames.remove(url);
                        }
                    }
                };

        retry(httpConfig, fileObservable).subscribe(disposableObserver);
    }

    /**
     * 失败重试机制
     * @param httpConfig
     * @param observable
     * @param <T>
     * @return
     */
    protected <T> Observable<T> retry(RetrofitConfig httpConfig, Observable<T> observable){
        int times = httpConfig.getRetryTimes();
        int delayMillis = httpConfig.getRetryDelayMillis();
        // A negative count resubscribes forever with no pause, zero returns the stream unchanged,
        // and a positive count retries that many times with a fixed delay.
        if(times < 0){
            observable = observable.retry();
        }else if(times > 0){
            // The RetryFunction is created inside this lambda, which runs once per subscription,
            // so each subscribe starts with a fresh counter. Example: 3 times and 500 ms wait half
            // a second before each of the first three retries, and a fourth error reaches the
            // observer.
            observable = observable.retryWhen(throwableObservable ->
                    throwableObservable.flatMap(new RetryFunction(RetrofitProcessor.this, times, delayMillis)));
        }

        return observable;
    }

    /**
     * Download names keyed by url, used when the config gives none; an entry is removed when its
     * download completes.
     */
    protected Map<String, String> fileNames;

    @Override
    public void get(RetrofitConfig httpConfig) {
        // Timeouts must be applied before getApiService, because the service is built from the
        // client bound at that moment.
        setTimeout(httpConfig);
        Map<String, String> params = getParams(httpConfig);
        ApiService apiService = getApiService(httpConfig.getHost());
        Observable<String> observable = apiService.get(httpConfig.getUrl(), params);
        subscribe(httpConfig, observable);
    }

    @Override
    public void form(RetrofitConfig httpConfig) {
        // Same steps as get, but the params go in a form-encoded POST body.
        setTimeout(httpConfig);
        Map<String, String> params = getParams(httpConfig);
        ApiService apiService = getApiService(httpConfig.getHost());
        Observable<String> observable = apiService.form(httpConfig.getUrl(), params);
        subscribe(httpConfig, observable);
    }

    @Override
    public void post(RetrofitConfig httpConfig) {
        setTimeout(httpConfig);
        // Same steps as form, but the fastjson converter sends the params as a JSON body instead
        // of form fields.
        Map<String, String> params = getParams(httpConfig);
        ApiService apiService = getApiService(httpConfig.getHost());
        Observable<String> observable = apiService.post(httpConfig.getUrl(), params);
        subscribe(httpConfig, observable);
    }

    @Override
    public void put(RetrofitConfig httpConfig) {
        setTimeout(httpConfig);
        subscribe(httpConfig, getApiService(httpConfig.getHost()).put(httpConfig.getUrl(), getParams(httpConfig)));
    }

    @Override
    public void patch(RetrofitConfig httpConfig) {
        setTimeout(httpConfig);
        subscribe(httpConfig, getApiService(httpConfig.getHost()).patch(httpConfig.getUrl(), getParams(httpConfig)));
    }

    @Override
    public void delete(RetrofitConfig httpConfig) {
        setTimeout(httpConfig);
        // A DELETE that carries the params as a form-encoded body, as declared on ApiService.
        subscribe(httpConfig, getApiService(httpConfig.getHost()).delete(httpConfig.getUrl(), getParams(httpConfig)));
    }

    @Override
    public Disposable download(RetrofitConfig httpConfig) {
        setTimeout(httpConfig);
        DownloadListener downloadListener = httpConfig.getDownloadListener();

        // 断点续传
        String url = httpConfig.getUrl();

        long start = httpConfig.getStart();
        long end = httpConfig.getEnd();

        // Range mode needs start of at least 0 and end strictly after it. Example: start 100, end
        // 199 sends RANGE bytes=100-199 and writes at offset 100; any other pair downloads the
        // whole body.
        boolean isPartMode = false;
        if(start >= 0 && end > start)
            isPartMode = true;
        Observable<ResponseBody> responseBodyObservable = !isPartMode ?
                getApiService(httpConfig.getHost()).download(url) : getApiService(httpConfig.getHost()).download(String.format("bytes=%1s-%2s", start, end), url);

        // Copied into a final local so the lambda below can read it.
        boolean finalIsPartMode = isPartMode;
        Observable<File> observable = responseBodyObservable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(responseBody -> new ProgressResponseBody(url, responseBody, downloadListener))
                .observeOn(Schedulers.io())
                .flatMap(new Function<ProgressResponseBody, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(ProgressResponseBody responseBody) {
                        return Observable.create(e -> {
                            String fileName = httpConfig.getFileName();
                            if(TextUtils.isEmpty(fileName))
                                fileName = fileNames.get(url);

                            try {
                                // A range response goes to the RandomAccessFile overload so it
                                // lands at offset start in the existing file; a full response
                                // overwrites the file.
                                File file = !finalIsPartMode ? saveFile(responseBody, httpConfig.getDownloadPath(), fileName) : saveFile(responseBody, httpConfig.getDownloadPath(), fileName, start);
                                e.onNext(file);
                                e.onComplete();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                                e.onError(ex);
                            }
                        });
                    }
                })
                //回到主线程处理下载事件
                .observeOn(AndroidSchedulers.mainThread());
        BaseDisObserver<File> disposableObserver = new BaseDisObserver<File>(){
            @Override
            public void onResult(boolean isSuccess, File file, ResponseThrowable e) {
                if(downloadListener != null)
                    if(isSuccess && file != null){
                        downloadListener.onCompleted(file);
                    }
                    else{
                        downloadListener.onError(e);
                    }
            }

            @Override
            public void onComplete() {
                super.onComplete();

                if(fileNames != null && !TextUtils.isEmpty(url)){
                    fileNames.remove(url);
                }
            }
        };

        retry(httpConfig, observable).subscribe(disposableObserver);
        // The observer is returned as the Disposable, so disposing it cancels the request and the
        // save.
        return disposableObserver;
    }

    /**
     * 保存文件
     */
    public File saveFile(ResponseBody responseBody, String saveFileDir, String fileName) throws IOException {
        InputStream is = null;
        // Copies the stream in 2 KB chunks into a file that is created or truncated; a blank
        // directory falls back to the external storage download folder, which is created if
        // missing.
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = responseBody.byteStream();
            if(TextUtils.isEmpty(saveFileDir)) {
                saveFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + PATH_DOWNLOAD;
            }
            File dir = new File(saveFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return file;
        } finally {
            // Close errors are printed, not thrown, so a failed close never hides the returned
            // file or the exception that ended the copy.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存文件
     */
    public File saveFile(ResponseBody responseBody, String saveFileDir, String fileName, long start) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        RandomAccessFile savedFile = null;
        File file = null;
        try {
            // For a range response this is the length of the range, not of the whole file;
            // bytes=0-999 gives 1000.
            long total = responseBody.contentLength();
            is = responseBody.byteStream();
            if(TextUtils.isEmpty(saveFileDir)) {
                saveFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + PATH_DOWNLOAD;
            }
            File dir = new File(saveFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(saveFileDir,fileName);
            // "rwd" writes each change to storage synchronously, and unlike FileOutputStream this
            // mode keeps the file's existing bytes.
            savedFile = new RandomAccessFile(file, "rwd");

            // start为0时将文件长度设为内容总长度
            if(start == 0)
                savedFile.setLength(total);

            // Writing starts at byte offset start, the part download's range start. Bytes outside
            // the written range keep their old content.
            savedFile.seek(start);

            while ((len = is.read(buf)) != -1) {
                savedFile.write(buf, 0, len);
            }

            return file;
        } finally {
            // Close failures are printed and not rethrown.
            try {
                if (savedFile != null)
                    savedFile.close();
                if (is != null)
                    is.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void upload(RetrofitConfig httpConfig) {
        // Sends the config's RequestBody as the POST body; params are not used on this path.
        setTimeout(httpConfig);
        ApiService apiService = getApiService(httpConfig.getHost());
        Observable<String> observable = apiService.upload(httpConfig.getUrl(), httpConfig.getRequestBody());
        subscribe(httpConfig, observable);
    }

    interface ApiService {

        @GET
        Observable<String> get(@Url String url, @QueryMap Map<String, String> maps);

        @FormUrlEncoded
        @POST
        Observable<String> form(@Url String url, @FieldMap Map<String, String> maps);

        @POST
        Observable<String> post(@Url String url, @Body Map<String, String> params);

        @FormUrlEncoded
        @PUT
        Observable<String> put(@Url String url, @FieldMap Map<String, String> maps);

        @FormUrlEncoded
        @PATCH
        Observable<String> patch(@Url String url, @FieldMap Map<String, String> maps);

        @FormUrlEncoded
        @HTTP(method = "DELETE", hasBody = true)
        Observable<String> delete(@Url String url, @FieldMap Map<String, String> maps);

        @GET
        @Streaming
        Observable<ResponseBody> download(@Url String url);

        // 断点续传
        @GET
        @Streaming
        Observable<ResponseBody> download(@Header("RANGE") String range, @Url String url);

        @POST
        Observable<String> upload(@Url String url, @Body RequestBody multipartBody);

        /**
         * Same GET-with-query mapping as get.
         */
        @GET
        Observable<String> getWithCache(@Url String url, @QueryMap Map<String, String> maps);
    }
}

/*
 * Downloads images for Fresco's pipeline over OkHttp, running each request synchronously on a
 * bounded thread pool that also serves as the client's dispatcher executor. createFetchState wraps
 * the consumer so final results pass a format check, and fetch builds a Task, registers
 * cancellation and enqueues it. The Task resolves the URL (optionally rewritten by a
 * UrlFetchInterceptor) and builds a tagged GET with cache control and an optional Range header. It
 * then executes the call and streams the body to Fresco's callback, recording timing, HTTP code
 * and length in FetchState for getExtraMap and the FetchStateListener. The first getInstance call
 * fixes the client configuration for the process.
 */
package com.bilibili.lib.image;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.bilibili.lib.blconfig.ConfigManager;
import com.bilibili.lib.foundation.Foundation;
import com.bilibili.lib.image2.ImageLog;
import com.bilibili.lib.image2.fresco.format.FormatUtils;
import com.bilibili.lib.image2.fresco.format.InnerImageFormatChecker;
import com.bilibili.lib.okhttp.OkHttpClientWrapper;
import com.bilibili.lib.okhttp.track.tag.CallTag;
import com.bilibili.lib.okhttp.track.tag.CallTagKt;
import com.bilibili.lib.okhttp.track.tag.TagMap;
import com.bilibili.lib.rpc.track.model.CallType;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.CacheControl;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okhttp3.internal.NamedRunnable;

/**
 * A network fetcher that uses OkHttp as its HTTP stack.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class FrescoImageLoaderNetworkFetcher extends BaseNetworkFetcher<FrescoImageLoaderNetworkFetcher.FetchState> {
    private static final String TAG = "NetworkFetcher";

    /**
     * Read once at class load from the AB config, default true; it decides both whether the client
     * gets the disk cache and which per-request CacheControl is sent.
     */
    private static final boolean CACHE_ENABLE = ConfigManager.ab().get("fresco_okhttp_cache_enable", true);
    private static final CacheControl NO_STORE = new CacheControl.Builder().noStore().build();
    private static final CacheControl ONE_MINUTE_STORE = new CacheControl.Builder().maxAge(60, TimeUnit.SECONDS).build();

    /**
     * Created at class load, so the Foundation app must already be available; size is 10 * 1024 *
     * 1024 = 10,485,760 bytes under cacheDir/okhttp.
     */
    private static okhttp3.Cache mCache = new okhttp3.Cache(
            new File(Foundation.instance().getApp().getCacheDir(), "okhttp"),
            10 * 1024 * 1024);

    @NonNull
    private final OkHttpClient client;

    @NonNull
    private final ExecutorService executor;

    @Nullable
    private FetchStateListener fetchStateListener;

    @Nullable
    private UrlFetchInterceptor urlInterceptor;

    /**
     * Shared OkHttp cache stored in the "okhttp" folder of the app's cache directory.
     *
     * @return the static instance of the cache used to configure the OkHttp client
     */
    public static okhttp3.Cache getDefaultCache() {
        return mCache;
    }

    /**
     * Lazily created singleton; whichever getInstance overload runs first decides the
     * configuration.
     */
    private static FrescoImageLoaderNetworkFetcher INSTANCE;

    public static FrescoImageLoaderNetworkFetcher getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FrescoImageLoaderNetworkFetcher(new FetcherConfig());
        }
        return INSTANCE;
    }

    /**
     * If an instance already exists the given config is ignored and the existing fetcher is
     * returned.
     */
    public static FrescoImageLoaderNetworkFetcher getInstance(@NonNull FetcherConfig config) {
        if (INSTANCE == null) {
            INSTANCE = new FrescoImageLoaderNetworkFetcher(config);
        }
        return INSTANCE;
    }

    private FrescoImageLoaderNetworkFetcher(@NonNull FetcherConfig config) {
        // Non-positive values fall back to defaults: a fresh FetcherConfig leaves both fields 0,
        // giving 10 s connect and 15 s read timeouts.
        long connectTimeout = (config.connectTimeoutBySecond > 0) ? config.connectTimeoutBySecond : 10 * 1L;
        long readTimeout = (config.readTimeoutBySecond > 0) ? config.readTimeoutBySecond : 15 * 1L;
        // The request interceptor is resolved but not added to the client
        Interceptor requestInterceptor = (config.getInterceptor() != null) ? config.getInterceptor() : new MockInterceptor();
        // The default network interceptor stamps each outgoing request with the current
        // elapsedRealtime header.
        Interceptor networkInterceptor = (config.getNetworkInterceptor() != null) ? config.getNetworkInterceptor() : new MockNetworkInterceptor();
        // Starts from the shared wrapper client's builder, so its other settings carry over; the
        // connection pool keeps up to 3 idle connections for 1 minute, and the dispatcher is
        // replaced with the image pool.
        OkHttpClient.Builder builder = OkHttpClientWrapper.get().newBuilder()
                .connectionPool(new ConnectionPool(3, 1, TimeUnit.MINUTES))
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .dispatcher(ImageLoaderDispatcherHelper.createImageLoaderDispatcher())
                .addNetworkInterceptor(networkInterceptor);


        if (CACHE_ENABLE) {
            builder.cache(getDefaultCache());
        }

        this.client = builder.build();
        // Tasks are run on the same pool the dispatcher owns, so they share its threads, queue and
        // drop-oldest rejection handler.
        this.executor = this.client.dispatcher().executorService();
    }

    public void setFetchStateListener(FetchStateListener fetchStateListener) {
        this.fetchStateListener = fetchStateListener;
    }

    public void setUrlInterceptor(UrlFetchInterceptor urlInterceptor) {
        this.urlInterceptor = urlInterceptor;
    }

    /**
     * Kept as a no-op; neither pause nor resume affects running or queued tasks.
     */
    @Deprecated
    public void pause() {
    }

    @Deprecated
    public void resume() {

    }

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        // Every result for this request goes through the format-checking wrapper before reaching
        // the original consumer.
        return new FetchState(new ImageFormatCheckConsumer(consumer, context.getImageRequest().getSourceUri()), context);
    }

    @Override
    public void fetch(final FetchState fetchState, final NetworkFetcher.Callback callback) {
        final Task task;
        // The listener and URL interceptor are captured now, so changing them later affects only
        // fetches started afterwards.
        task = new Task(this.client, fetchState, callback, executor, fetchStateListener, urlInterceptor);

        // Cancelling the producer context cancels the task, which also aborts the in-flight OkHttp
        // call if one exists.
        fetchState.getContext().addCallbacks(new com.facebook.imagepipeline.producers.BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                task.cancel();
            }
        });

        task.enqueue();
    }

    @Override
    public Map<String, String> getExtraMap(FetchState fetchState, int byteSize) {
        Map<String, String> extraMap = new HashMap<>(2);
        // elapsedTimeMillis is set only by Task.finish, so it stays 0 when the task ended as
        // cancelled.
        extraMap.put("total_time", Long.toString(fetchState.elapsedTimeMillis));
        extraMap.put("image_size", Integer.toString(byteSize));
        return extraMap;
    }

    @Override
    public void onFetchCompletion(FetchState fetchState, int byteSize) {
        // Replaces the Content-Length based value set during the fetch with the byte count
        // actually delivered.
        fetchState.length = byteSize;
    }

    private static class ImageFormatCheckConsumer extends com.facebook.imagepipeline.producers.DelegatingConsumer<EncodedImage, EncodedImage> {

        private Uri uri;

        ImageFormatCheckConsumer(Consumer<EncodedImage> consumer, Uri uri) {
            super(consumer);
            this.uri = uri;
        }

        /**
         * Only the final non-null result is checked; when its format is UNKNOWN the inner checker
         * gets one more try, and if that also fails the consumer receives a failure instead of the
         * image. Intermediate results pass through unchanged.
         */
        @Override
        protected void onNewResultImpl(EncodedImage newResult, int status) {
            if (newResult != null && com.facebook.imagepipeline.producers.BaseConsumer.isLast(status)) {
                if (newResult.getImageFormat() == com.facebook.imageformat.ImageFormat.UNKNOWN) {
                    FormatUtils.tryPraseInnerFormat(InnerImageFormatChecker.getInstance(), newResult, uri);
                    if (newResult.getImageFormat() == com.facebook.imageformat.ImageFormat.UNKNOWN) {
                        // 仍然无法识别,回调失败
                        Exception e = new IllegalArgumentException("unknown image format");
                        ImageLog.INSTANCE.w(TAG, "Unsupported format!", e);
                        getConsumer().onFailure(e);
                        return;
                    }
                }
            }

            getConsumer().onNewResult(newResult, status);
        }
    }

    /**
     * One fetch of one URI; run() executes it on the pool, while cancel() and reject() may be
     * called from other threads.
     */
    private static class Task implements Runnable {
        final Executor executor;
        final okhttp3.Call.Factory factory;
        final FetchState state;
        final NetworkFetcher.Callback callback;

        /**
         * Assigned in fetchWithRequest and cleared in finish; fetchUri uses it to avoid starting a
         * second call, and cancel uses it to abort the current one.
         */
        @Nullable
        okhttp3.Call call;
        final FetchStateListener listener;
        final UrlFetchInterceptor urlFetchInterceptor;

        /**
         * Written under the FetchState monitor; isCancelled() reads it under the same lock.
         */
        boolean isCancelled;

        Task(okhttp3.Call.Factory factory, FetchState state, NetworkFetcher.Callback callback, Executor executor,
             FetchStateListener listener, UrlFetchInterceptor urlFetchInterceptor) {
            this.factory = factory;
            this.state = state;
            this.callback = callback;
            this.executor = executor;
            this.listener = listener;
            this.urlFetchInterceptor = urlFetchInterceptor;
        }

        void enqueue() {
            executor.execute(this);
        }

        @Override
        public void run() {
            fetchUri();
        }

        /**
         * Called by the pool's rejection handler when this queued task is dropped; a cancelled
         * task gets no extra failure because onCancellation was already reported.
         */
        void reject() {
            if (!isCancelled()) {
                callback.onFailure(new IOException("fetch task rejected: " + state.getUri()));
            }
        }

        /**
         * Sets the flag first, so a running fetch sees it at its next check. The consumer is then
         * told of cancellation and the call is cancelled, directly off the main thread or via the
         * executor when on the main thread.
         */
        void cancel() {
            synchronized (state) {
                isCancelled = true;
            }

            if (Looper.myLooper() != Looper.getMainLooper()) {
                callback.onCancellation();
                okhttp3.Call currentCall = call;
                if (currentCall != null) {
                    // Cancelling makes a blocking execute() throw IOException, which handleError
                    // then only logs because the flag is already set.
                    currentCall.cancel();
                }
            } else {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCancellation();
                        okhttp3.Call currentCall = call;
                        if (currentCall != null) {
                            currentCall.cancel();
                        }
                    }
                });
            }
        }

        boolean isCancelled() {
            synchronized (state) {
                return isCancelled;
            }
        }

        private void fetchUri() {
            // A non-null call means a fetch is in progress or ended without finish clearing it, so
            // the task does not run again.
            if (call != null) {
                return;
            }

            Uri uri = state.getUri();
            String uriString = null;


            try {
                if (urlFetchInterceptor != null) {
                    Uri newUri = urlFetchInterceptor.onUrlIntercept(uri);
                    uriString = (newUri != null) ? newUri.toString() : null;
                }
            } catch (Exception e) {
                ImageLog.INSTANCE.e(TAG, "intercept exception: " + uri.toString(), e);
            }

            try {
                uriString = TextUtils.isEmpty(uriString) ? uri.toString() : uriString;
                TagMap tag = new TagMap();
                CallTagKt.attachCallTag(tag, new CallTag(CallType.IMAGE));
                // The CallTag marks the call as an image request for the tracking layer.
                Request.Builder requestBuilder = new Request.Builder()
                        .cacheControl(CACHE_ENABLE ? NO_STORE : ONE_MINUTE_STORE)
                        .url(uriString)
                        .tag(tag)
                        .get();

                // A partial-image request forwards its byte range as an HTTP Range header.
                com.facebook.imagepipeline.common.BytesRange byteRange = state.getContext().getImageRequest().getBytesRange();
                if (byteRange != null) {
                    requestBuilder.addHeader("Range", byteRange.toHttpRangeHeaderValue());
                }

                fetchWithRequest(requestBuilder.build());
            } catch (Exception e) {
                callback.onFailure(e);
                ImageLog.INSTANCE.e(TAG, "fetchWithRequest exception: " + uriString, e);
            }
        }

        @SuppressLint("long2int")
        private void fetchWithRequest(Request request) {
            String uri = request.url().toString();
            // A task cancelled before the call is created returns without a callback, since cancel
            // already reported onCancellation.
            if (isCancelled()) {
                ImageLog.INSTANCE.w(TAG, "fetchWithRequest cancel: " + uri);
                return;
            }
            Response response = null;
            call = factory.newCall(request);
            try {
                try {
                    // Start time is taken just before the blocking call; httpCode -100 marks a
                    // transport failure with no HTTP status.
                    state.startTimeMillis = SystemClock.elapsedRealtime();
                    response = call.execute();
                } catch (IOException e) {
                    state.httpCode = -100;
                    handleError(e, uri);
                    return;
                }
                final int statusCode = response.code();
                // If the response carries this header its value is parsed as elapsedRealtime
                // millis and kept only when later; e.g. start 1000 and header 1250 gives start
                // 1250, trimming 250 ms from the elapsed time. A non-numeric value throws
                // NumberFormatException, which reaches fetchUri's catch.
                String xBiliImgRequest = response.headers().get(ImageLoaderDispatcherHelper.X_BILI_IMG_REQUEST_HEADER);
                if (xBiliImgRequest != null) {
                    long requestTimeMillis = Long.parseLong(xBiliImgRequest);
                    if (requestTimeMillis > state.startTimeMillis) {
                        state.startTimeMillis = requestTimeMillis;
                    }
                }
                state.httpCode = statusCode;
                // Only 200 and 206 are accepted; e.g. a 304 or 404 fails with that code still
                // recorded in httpCode.
                if ((statusCode != 200) && (statusCode != 206)) {
                    handleError(new IOException("Unexpected HTTP code " + response), uri);
                    return;
                }

                // A cancel that lands after the status check skips delivering the body; the
                // finally block still closes the response.
                if (isCancelled()) {
                    ImageLog.INSTANCE.w(TAG, "parse response canceled: " + uri);
                    return;
                }

                // For a 206 the Content-Range is parsed; a range of 0 to Integer.MAX_VALUE is
                // treated as the whole image and leaves the state untouched, while any other range
                // is stored and status flag 8 is set for later results.
                if (statusCode == 206) {
                    com.facebook.imagepipeline.common.BytesRange range =
                            com.facebook.imagepipeline.common.BytesRange.fromContentRangeHeader(response.header("Content-Range"));
                    if (range != null && (range.from != 0 || range.to != Integer.MAX_VALUE)) {
                        state.setResponseBytesRange(range);
                        state.setOnNewResultStatusFlags(8);
                    }
                }

                okhttp3.ResponseBody body = response.body();
                // Unknown lengths (any negative value) are normalised to -1, which is passed on as
                // the expected size.
                long contentLength = body.contentLength();
                if (contentLength < 0) {
                    contentLength = -1;
                }
                state.length = contentLength;

                try {
                    // onResponse reads the stream on this thread; an IOException while reading
                    // becomes a failure, and the body is closed in every case.
                    callback.onResponse(body.byteStream(), (int) contentLength);
                    ImageLog.INSTANCE.i(TAG, "fetch request success: contentLength= " + contentLength);
                } catch (IOException e) {
                    callback.onFailure(e);
                    ImageLog.INSTANCE.e(TAG, "request exception: " + uri, e);
                } finally {
                    body.close();
                }
            } finally {
                // Runs on every path once the call exists, including HTTP errors and cancellation,
                // so the response is always closed and finish always called.
                if (response != null) {
                    response.close();
                }
                finish();
            }
        }

        /**
         * Reports the error only when not cancelled, so a cancelled task never gets both
         * onCancellation and onFailure from this path.
         */
        private void handleError(Exception e, String uri) {
            if (!isCancelled) {
                ImageLog.INSTANCE.e(TAG, "request exception: " + uri, e);
                callback.onFailure(e);
            } else {
                ImageLog.INSTANCE.w(TAG, "cancel request exception: " + uri);
            }
        }

        /**
         * A cancelled task returns early, leaving call set and elapsed time unset; otherwise
         * elapsed time is computed from the possibly adjusted start time, the listener is told,
         * and call is cleared.
         */
        void finish() {
            if (isCancelled()) {
                ImageLog.INSTANCE.w(TAG, "Finish on cancelled " + state.getUri());
                return;
            }

            state.elapsedTimeMillis = SystemClock.elapsedRealtime() - state.startTimeMillis;
            if (listener != null) {
                listener.onFinish(state);
            }

            call = null;
        }
    }

    /**
     * Adds timing, HTTP code and length to Fresco's fetch state; startTimeMillis stays
     * package-private because only the Task sets it.
     */
    public static class FetchState extends com.facebook.imagepipeline.producers.FetchState {
        public long elapsedTimeMillis;
        public int httpCode;
        public long length;
        long startTimeMillis;

        public FetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
            super(consumer, producerContext);
        }
    }

    /**
     * Receives the FetchState after each fetch that finishes without being cancelled, on the pool
     * thread that ran it.
     */
    public interface FetchStateListener {
        void onFinish(FetchState fetchState);
    }

    /**
     * May return a replacement URI; a null or empty result, or a thrown exception, keeps the
     * original URI.
     */
    public interface UrlFetchInterceptor {
        Uri onUrlIntercept(final Uri requestUri);
    }

    /**
     * Zero or negative timeouts mean the constructor's defaults; null interceptors are replaced
     * with the pass-through classes below.
     */
    public static class FetcherConfig {
        private int connectTimeoutBySecond;
        private int readTimeoutBySecond;
        private Interceptor interceptor;
        private Interceptor networkInterceptor;

        /**
         * Package-private default config with both interceptors set to their defaults and both
         * timeouts left at 0.
         */
        FetcherConfig() {
            this.interceptor = new MockInterceptor();
            this.networkInterceptor = new MockNetworkInterceptor();
        }

        /**
         * Leaves networkInterceptor null, so the fetcher falls back to MockNetworkInterceptor.
         */
        public FetcherConfig(Interceptor interceptor) {
            this.interceptor = interceptor;
        }

        public Interceptor getInterceptor() {
            return interceptor;
        }

        public void setInterceptor(Interceptor interceptor) {
            this.interceptor = interceptor;
        }

        public Interceptor getNetworkInterceptor() {
            return networkInterceptor;
        }

        public void setNetworkInterceptor(Interceptor networkInterceptor) {
            this.networkInterceptor = networkInterceptor;
        }

        public int getReadTimeoutBySecond() {
            return readTimeoutBySecond;
        }

        public void setReadTimeoutBySecond(int readTimeoutBySecond) {
            this.readTimeoutBySecond = readTimeoutBySecond;
        }

        public int getConnectTimeoutBySecond() {
            return connectTimeoutBySecond;
        }

        public void setConnectTimeoutBySecond(int connectTimeoutBySecond) {
            this.connectTimeoutBySecond = connectTimeoutBySecond;
        }
    }

    /**
     * Passes the request through unchanged.
     */
    static class MockInterceptor implements Interceptor {
        @Override
        public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
            return chain.proceed(chain.request());
        }
    }

    /**
     * Sets (replacing any existing value) the timing header to elapsedRealtime on each request
     * sent to the network.
     */
    static class MockNetworkInterceptor implements Interceptor {
        @Override
        public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
            return chain.proceed(chain.request().newBuilder()
                    .header(ImageLoaderDispatcherHelper.X_BILI_IMG_REQUEST_HEADER, String.valueOf(SystemClock.elapsedRealtime()))
                    .build());
        }
    }

    private static class ImageLoaderDispatcherHelper {

        private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

        private static final int NET_WORKER_SIZE;

        static {
            // With the thread_control flag on (default) the core size is min(CPU, 4), otherwise
            // max(CPU, 4); e.g. 8 cores gives 4 core and 8 max threads when on, 8 and 16 when off.
            NET_WORKER_SIZE = (ConfigManager.ab().get("thread_control", true)) ? Math.min(CPU_COUNT, 4) : Math.max(CPU_COUNT, 4);
        }

        /**
         * These dispatcher limits govern calls queued asynchronously through OkHttp; Task uses
         * synchronous execute() directly on the pool, so its concurrency is bounded by the pool
         * size instead.
         */
        private static final int DISPATCHER_MAX_REQUESTS = 96;

        private static final int DISPATCHER_MAX_REQUESTS_PER_HOST = 12;

        /**
         * Queue capacity; the pool adds threads beyond the core size only when these 108 slots are
         * full, and rejects once the maximum thread count is also reached.
         */
        private static final int CAPACITY_TASK_NUM = 108;

        private static final String X_BILI_IMG_REQUEST_HEADER = "X-Bili-Img-Request";

        private static final String REFLECT_METHOD_ASYNCCALL_REQUEST = "request";


        private static Dispatcher createImageLoaderDispatcher() {
            // Idle threads above the core size are stopped after 30 seconds.
            ThreadPoolExecutor executorService = new ThreadPoolExecutor(NET_WORKER_SIZE, NET_WORKER_SIZE * 2, 30L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(CAPACITY_TASK_NUM), new ThreadFactory() {
                private final AtomicInteger threadNumber = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "ImageLoaderDispatcher #" + threadNumber.getAndIncrement());
                }
            }, (r, executor) -> {
                // Drops the oldest queued task in favour of the new one and logs the dropped request
                if (!executor.isShutdown()) {
                    // Removing the head of the queue frees one slot, letting the rejected runnable
                    // be queued by the execute call that follows.
                    Runnable oldestRunnable = executor.getQueue().poll();
                    executor.execute(r);
                    // A dropped fetch task is failed so its consumer is not left waiting.
                    if (oldestRunnable instanceof Task) {
                        ((Task) oldestRunnable).reject();
                    }
                    // The URL is read by reflection through a no-arg "request" method, and only
                    // for tasks of type NamedRunnable. Any reflection failure is only logged.
                    if (oldestRunnable instanceof NamedRunnable) {
                        Class oldestRunnableClass = oldestRunnable.getClass();

                        try {
                            Method method = oldestRunnableClass.getDeclaredMethod(REFLECT_METHOD_ASYNCCALL_REQUEST);
                            method.setAccessible(true);
                            Request oldestRequest = (Request) method.invoke(oldestRunnable);
                            String url = oldestRequest.url().toString();
                            ImageLog.INSTANCE.w(TAG, "rejected request url = " + url);
                        } catch (Exception e) {
                            ImageLog.INSTANCE.w(TAG, "rejected request exception", e);
                        }
                    }
                }
            });

            Dispatcher dispatcherWrapper = new Dispatcher(executorService);

            dispatcherWrapper.setMaxRequests(DISPATCHER_MAX_REQUESTS);
            dispatcherWrapper.setMaxRequestsPerHost(DISPATCHER_MAX_REQUESTS_PER_HOST);
            return dispatcherWrapper;
        }
    }
}

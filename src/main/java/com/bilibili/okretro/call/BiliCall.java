/*
 * Runs one API request synchronously in run(), which execute() and enqueue() share. run() checks
 * ApiRestrict for the path, applies the method's request interceptor, sends the request on the
 * client, then converts and inspects the body. enqueue() runs run() on NetworkManager's network
 * executor and posts the outcome to the callback executor, dropping it when cancel() came first. A
 * call executes at most once, and clone() gives a fresh copy. A tracker from
 * ServiceGenerator.sTrackerFactory, when one is present, hears the connect, parse and finish
 * stages.
 */
package com.bilibili.okretro.call;

import com.bilibili.api.BiliApiException;
import com.bilibili.api.base.ok.BiliCache;
import com.bilibili.api.base.util.NetworkManager;
import com.bilibili.okretro.BaseResponse;
import com.bilibili.okretro.ServiceGenerator;
import com.bilibili.okretro.anno.RequestInterceptor;
import com.bilibili.okretro.converter.BiliConverterFactory;
import com.bilibili.okretro.interceptor.DefaultRequestInterceptor;
import com.bilibili.okretro.interceptor.IRequestInterceptor;
import com.bilibili.okretro.restrict.ApiRestrict;
import com.bilibili.okretro.tracker.ApiTracker;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One API call: runs the method's {@link RequestInterceptor} on the request, sends it on the
 * client, converts the body with {@link BiliConverterFactory} and hands the result to the callback
 * on the executor. A method that answered HTTP 5xx or code -500 (for its ttl) is refused for a
 * while without a request ({@link ApiRestrict}).
 */
public final class BiliCall<T> implements Cloneable {
    /**
     * Holds one interceptor instance per class, shared across all calls and threads and created on
     * first use.
     */
    private static final ConcurrentHashMap<Class<?>, IRequestInterceptor> INTERCEPTORS = new ConcurrentHashMap<>();

    private final Request request;
    private final Type responseType;
    private final Annotation[] annotations;
    private final OkHttpClient client;
    private final Executor executor;
    /**
     * Set only once run() creates the OkHttp call, so a cancel() before that point just raises the
     * flag.
     */
    private volatile Call rawCall;
    private volatile boolean canceled;
    private volatile boolean executed;

    public BiliCall(Request request, Type responseType, Annotation[] annotations, OkHttpClient client, BiliCache cache, Executor executor) {
        this.request = request;
        this.responseType = responseType;
        this.annotations = annotations;
        // With a cache, a derived client carrying that cache replaces the given client; the given
        // client is left as it is.
        this.client = cache == null ? client : client.newBuilder().cache(cache.okCache()).build();
        this.executor = executor;
    }

    public void enqueue(final Callback<T> callback) {
        markExecuted();
        BiliCallWrap<T> call = new BiliCallWrap<>(this);
        // Network work and callback delivery use separate executors: run() blocks a network
        // thread, and only the outcome moves to executor.
        NetworkManager.getNetWorkExecutor().execute(() -> {
            // A canceled call delivers nothing, so no callback runs after its screen is gone.
            Response<T> response;
            try {
                response = run();
            } catch (Throwable t) {
                executor.execute(() -> {
                    if (!canceled) {
                        callback.onFailure(call, t);
                    }
                });
                return;
            }
            executor.execute(() -> {
                if (!canceled) {
                    callback.onResponse(call, response);
                }
            });
        });
    }

    /**
     * Blocks the calling thread. It throws BiliApiException when the path is restricted and
     * IOException on a network failure, while an HTTP error status comes back as a non-successful
     * Response.
     */
    public Response<T> execute() throws IOException, BiliApiException {
        markExecuted();
        return run();
    }

    /**
     * Synchronized so that two threads starting the same call cannot both pass; the second gets
     * IllegalStateException.
     */
    private synchronized void markExecuted() {
        if (executed) {
            throw new IllegalStateException("Already executed.");
        }
        executed = true;
    }

    private Response<T> run() throws IOException, BiliApiException {
        // Restriction is keyed by the encoded path only, so the same path on another host or with
        // other query parameters shares one restriction.
        String api = request.url().encodedPath();
        int restricted = ApiRestrict.getInstance().getRestrictCode(api);
        // A non-zero code means the call is refused: the exception carries that code and no
        // request is sent.
        if (restricted != 0) {
            throw new BiliApiException(restricted, "restricted: " + api);
        }
        Request sent = interceptor().intercept(request);
        ApiTracker.Factory factory = ServiceGenerator.sTrackerFactory;
        ApiTracker tracker = factory == null ? null : factory.getTracker();
        Call call = client.newCall(sent);
        // rawCall is written before canceled is read, both volatile, so a cancel() racing with
        // this point is caught either here or by cancel() itself.
        rawCall = call;
        if (canceled) {
            call.cancel();
        }
        if (tracker != null) {
            tracker.setCall(call);
            tracker.beginConnect(null, sent.url().toString());
        }
        okhttp3.Response raw;
        try {
            raw = call.execute();
        } catch (IOException e) {
            // -1 reports that no HTTP status was received.
            if (tracker != null) {
                tracker.endConnect(System.currentTimeMillis(), -1, e);
            }
            throw e;
        }
        if (tracker != null) {
            tracker.endConnect(System.currentTimeMillis(), raw.code(), null);
        }
        ResponseBody body = raw.body();
        // A non-2xx status may restrict the path. The body is read fully into memory so it can be
        // closed here while Response.error keeps a copy.
        if (!raw.isSuccessful()) {
            ApiRestrict.getInstance().httpCodeRestrict(raw.code(), api);
            try {
                return Response.error(ResponseBody.create(body.contentType(), body.bytes()), raw);
            } finally {
                body.close();
            }
        }
        // Only successful bodies are parsed; the error branch above returns before any parse stage
        // is reported.
        if (tracker != null) {
            tracker.beginParse();
        }
        T data;
        try {
            //noinspection unchecked
            data = (T) BiliConverterFactory.INSTANCE.responseBodyConverter(responseType, annotations, null).convert(body);
        } catch (RuntimeException | IOException e) {
            if (tracker != null) {
                tracker.endParse(-1, null, e);
            }
            throw e;
        } finally {
            body.close();
        }
        // Only envelope types feed ApiRestrict and the tracker's endParse. For other types
        // endParse is not called, but finish() still is.
        if (data instanceof BaseResponse) {
            BaseResponse base = (BaseResponse) data;
            // The answer's code and ttl go to ApiRestrict, whose getRestrictCode then decides
            // whether later calls to this path are refused.
            ApiRestrict.getInstance().apiCodeRestrict(base.code, base.ttl, api);
            if (tracker != null) {
                tracker.endParse(base.code, base.message, null);
            }
        }
        if (tracker != null) {
            tracker.finish();
        }
        return Response.success(data, raw);
    }

    private IRequestInterceptor interceptor() {
        for (Annotation annotation : annotations) {
            if (annotation instanceof RequestInterceptor) {
                return INTERCEPTORS.computeIfAbsent(((RequestInterceptor) annotation).value(), type -> {
                    try {
                        return (IRequestInterceptor) type.getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException("cannot create " + type, e);
                    }
                });
            }
        }
        return DefaultRequestInterceptor.INSTANCE;
    }

    /**
     * Can be called at any time. Before run() creates the OkHttp call it only sets the flag, which
     * run() and the delivery lambdas check; after that it also cancels the OkHttp call.
     */
    public void cancel() {
        canceled = true;
        Call call = rawCall;
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isExecuted() {
        return executed;
    }

    public Request request() {
        return request;
    }

    /**
     * The copy keeps the request, type, annotations and executor, but starts out neither executed
     * nor canceled.
     */
    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @Override
    public BiliCall<T> clone() {
        // client already carries the cache
        return new BiliCall<>(request, responseType, annotations, client, null, executor);
    }
}

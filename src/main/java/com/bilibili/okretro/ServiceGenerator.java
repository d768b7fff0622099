/*
 * Creates Retrofit proxies for API interfaces. Each proxy gets its own OkHttp client derived from
 * the shared OkHttpClientWrapper client. Every request passes an interceptor that rewrites its URL
 * through ServerUrl.map, and then BiliCallFactory and the BiliCall adapter run it. BiliCall reads
 * sTrackerFactory on each call for optional tracking. sOkClientConfig is shared global state:
 * interceptors added to its lists reach only services created afterwards, because applyTo copies
 * them into each new client builder.
 */
package com.bilibili.okretro;

import com.bilibili.api.base.util.NetworkManager;
import com.bilibili.lib.okhttp.OkHttpClientWrapper;
import com.bilibili.okretro.call.BiliCallAdapterFactory;
import com.bilibili.okretro.call.BiliCallFactory;
import com.bilibili.okretro.call.ExternalCallAdapterFactory;
import com.bilibili.okretro.converter.BiliConverterFactory;
import com.bilibili.okretro.response.BiliApiResponseCallAdapterFactory;
import com.bilibili.okretro.tracker.ApiTracker;
import com.bilibili.okretro.utils.ServerUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.http.BaseUrl;

/**
 * Builds the Retrofit service of an API interface: base URL from its {@link BaseUrl} (mapped by
 * the server setting, see {@link ServerUrl}), the shared OkHttp client with sOkClientConfig, and
 * okretro's call adapters and converters.
 */
public final class ServiceGenerator {
    /**
     * Null means no tracking. It is volatile so that a factory set on one thread is seen by calls
     * running on the network executor.
     */
    public static volatile ApiTracker.Factory sTrackerFactory;
    /**
     * Read on every createService call; its interceptor lists are mutable and shared by all
     * callers.
     */
    public static final OkClientConfig sOkClientConfig = new OkClientConfig();

    private ServiceGenerator() {
    }

    /**
     * Each call builds a new client and a new Retrofit instance; nothing is cached here.
     */
    public static <T> T createService(Class<T> service) {
        BaseUrl baseUrl = service.getAnnotation(BaseUrl.class);
        // An interface without @BaseUrl fails here, at creation, rather than at its first request.
        if (baseUrl == null) {
            throw new IllegalArgumentException(service.getName() + " has no @BaseUrl");
        }
        // the server setting is applied to each request, so a service made once follows the setting
        OkHttpClient client = sOkClientConfig.applyTo(OkHttpClientWrapper.get().newBuilder())
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(ServerUrl.map(chain.request().url().toString())).build()))
                .build();
        // Retrofit consults adapter factories in the order they are added, so the BiliCall adapter
        // gets the first chance at each method's return type. The base URL is left unmapped here
        // because the interceptor maps every request URL.
        return new Retrofit.Builder()
                .baseUrl(baseUrl.value())
                .callFactory(new BiliCallFactory(client))
                .addCallAdapterFactory(new BiliCallAdapterFactory(client, NetworkManager.getBiliCache()))
                .addCallAdapterFactory(new ExternalCallAdapterFactory())
                .addCallAdapterFactory(new BiliApiResponseCallAdapterFactory())
                .addConverterFactory(BiliConverterFactory.INSTANCE)
                .build()
                .create(service);
    }

    /** Timeouts (ms) and extra interceptors of the API client. */
    public static final class OkClientConfig {
        /**
         * All three timeouts are fixed at 10 s (10_000 ms) and have no setters.
         */
        private final long connectionTimeout = 10_000;
        private final long readTimeout = 10_000;
        private final long writeTimeout = 10_000;
        /**
         * These are appended after the wrapper client's own interceptors. They run before the
         * URL-mapping interceptor that createService adds afterwards, so they see the unmapped
         * URL.
         */
        private final List<Interceptor> interceptors = new ArrayList<>();
        private final List<Interceptor> networkInterceptors = new ArrayList<>();

        public long connectionTimeout() {
            return connectionTimeout;
        }

        public long readTimeout() {
            return readTimeout;
        }

        public long writeTimeout() {
            return writeTimeout;
        }

        public List<Interceptor> interceptors() {
            return interceptors;
        }

        public List<Interceptor> networkInterceptors() {
            return networkInterceptors;
        }

        /**
         * Mutates the given builder and returns it so that createService can chain further calls.
         */
        OkHttpClient.Builder applyTo(OkHttpClient.Builder builder) {
            builder.connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
            // Appended, not replacing, so interceptors already on the wrapper client's builder
            // stay in front.
            builder.interceptors().addAll(interceptors);
            builder.networkInterceptors().addAll(networkInterceptors);
            return builder;
        }
    }
}

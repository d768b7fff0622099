/*
 * Holds one process-wide OkHttpClient for uploads. It is built from the shared OkHttpClientWrapper
 * client with 150-second timeouts, no cache, a fixed User-Agent and request logging.
 */
package com.bilibili.upos.videoupload.internal.request;

import android.annotation.SuppressLint;

import com.bilibili.lib.okhttp.OkHttpClientWrapper;
import com.bilibili.upos.videoupload.UploadProvider;
import com.bilibili.upos.videoupload.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class UploadHttpManager {

    @SuppressLint("StaticFieldLeak")
    private static volatile UploadHttpManager sInstance;

    private final OkHttpClient okHttpClient;

    private UploadHttpManager(String userAgent) {
        OkHttpClient.Builder builder = OkHttpClientWrapper.get().newBuilder();
        // Application interceptors run in the order they were added, so the logged request already
        // carries the User-Agent set by the first interceptor.
        okHttpClient = builder
                .writeTimeout(150, TimeUnit.SECONDS)
                .readTimeout(150, TimeUnit.SECONDS)
                .connectTimeout(150, TimeUnit.SECONDS)
                .addInterceptor(new UserAgentInterceptor(userAgent))
                .addInterceptor(new HttpLogInterceptor(LogUtils::logInfo))
                .cache(null)
                .build();
    }

    public static String buildUserAgent(String versionName, String mobiApp, String mid) {
        // Fields are separated by two spaces, with two more at the end, e.g. ("1.0", "android",
        // "42") gives "build:1.0  mobi_app:android  mid:42  ".
        return "build:" + versionName + "  " + "mobi_app:" + mobiApp + "  " + "mid:" + mid + "  ";
    }

    /**
     * Double-checked locking on the volatile field creates the instance once. The User-Agent comes
     * from the provider passed on that first call; providers passed later are ignored.
     */
    public static UploadHttpManager get(UploadProvider uploadProvider) {
        if (sInstance == null) {
            synchronized (UploadHttpManager.class) {
                if (sInstance == null) {
                    String userAgent = buildUserAgent(uploadProvider.getVersionCode(), uploadProvider.getMobiApp(), uploadProvider.getMid() + "");
                    sInstance = new UploadHttpManager(userAgent);
                }
            }
        }
        return sInstance;
    }


    public OkHttpClient getOkHttpClient() {
        return this.okHttpClient;
    }

    /**
     * The returned builder starts from this client's settings, interceptors included.
     */
    public OkHttpClient.Builder newBuilder() {
        return this.getOkHttpClient().newBuilder();
    }


}

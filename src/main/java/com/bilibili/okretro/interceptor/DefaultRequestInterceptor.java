/*
 * Rewrites an outgoing request: sets device and session headers, merges the request's own
 * parameters with a fixed set of common ones, signs the merged map, and writes the signed string
 * back into the URL for GET or into a form body for POST. Subclasses change behaviour by
 * overriding the protected hooks for signing, the common parameter set, the app key or how body
 * parameters are added.
 */
package com.bilibili.okretro.interceptor;

import android.text.TextUtils;

import androidx.annotation.CallSuper;

import com.bilibili.api.BiliConfig;
import com.bilibili.api.DisplayID;
import com.bilibili.api.PhoneDeviceId;
import com.bilibili.nativelibrary.LibBili;
import com.bilibili.nativelibrary.SignedQuery;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class DefaultRequestInterceptor implements IRequestInterceptor {
    /**
     * Shared instance; the implicit public constructor still allows subclasses and other
     * instances.
     */
    public static final DefaultRequestInterceptor INSTANCE = new DefaultRequestInterceptor();

    protected SignedQuery signQuery(Map<String, String> params) {
        return LibBili.signQuery(params);
    }

    /**
     * Merges repeated keys instead of overwriting: putting id=1 then id=2 leaves "1,2". A null
     * value for an existing key leaves it unchanged, while for a new key it stores null.
     */
    public static void put(String key, String value, Map<String, String> params) {
        if (params.containsKey(key)) {
            String oldValue = params.get(key);
            if (value != null) {
                params.put(key, oldValue + "," + value);
            }
        } else {
            params.put(key, value);
        }
    }

    @CallSuper
    protected void addCommonParam(Map<String, String> params) {
        params.put("platform", "android");
        params.put("mobi_app", BiliConfig.getMobiApp());
        params.put("appkey", getAppKey());
        params.put("build", String.valueOf(BiliConfig.getBiliVersionCode()));
        params.put("channel", BiliConfig.getChannel());
        String accessToken = BiliConfig.getAccessKey();
        if (!TextUtils.isEmpty(accessToken)) {
            params.put("access_key", accessToken);
        }
        Map<String, String> customParams = BiliConfig.getCustomParams();
        if (customParams != null) {
            params.putAll(customParams);
        }
        params.put("c_locale", BiliConfig.getCurrentLocale());
        params.put("s_locale", BiliConfig.getSystemLocale());
    }

    protected void addCommonParamToBody(HttpUrl url, RequestBody requestBody, Request.Builder builder) {
        // Multipart bodies are sent untouched and unsigned.
        if (requestBody instanceof MultipartBody) {
            return;
        }
        boolean isFormBody = false;
        try {
            if (requestBody instanceof FormBody) {
                isFormBody = true;
            } else if (requestBody.contentLength() != 0) {
                return;
            }
        } catch (IOException e) {
            return;
        }
        //noinspection ConstantConditions
        if (isFormBody) {
            // Form fields are collected before the URL query, so for a key present in both, the
            // form value comes first in the comma-joined result.
            Map<String, String> params = new HashMap<>();
            if (requestBody instanceof FormBody) {
                for (int i = 0, size = ((FormBody) requestBody).size(); i < size; i++) {
                    put(((FormBody) requestBody).name(i), ((FormBody) requestBody).value(i), params);
                }
            }
            for (int i = 0, size = url.querySize(); i < size; i++) {
                put(url.queryParameterName(i), url.queryParameterValue(i), params);
            }
            addCommonParam(params);
            // The query is dropped from the URL because its parameters now travel, signed, in the
            // body.
            url = url.newBuilder().query(null).build();
            SignedQuery signedQuery = signQuery(params);
            // The new form-urlencoded body replaces the original one.
            builder.url(url).post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), signedQuery.toString()));

        } else {

            // Empty non-form body: the URL query parameters alone become the signed form body.
            Map<String, String> params = new HashMap<>();
            for (int i = 0, size = url.querySize(); i < size; i++) {
                put(url.queryParameterName(i), url.queryParameterValue(i), params);
            }
            addCommonParam(params);
            url = url.newBuilder().query(null).build();
            SignedQuery signedQuery = signQuery(params);
            builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), signedQuery.toString())).url(url);
        }
    }

    protected void addCommonParamToUrl(HttpUrl originalHttpUrl, Request.Builder builder) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0, size = originalHttpUrl.querySize(); i < size; i++) {
            put(originalHttpUrl.queryParameterName(i), originalHttpUrl.queryParameterValue(i), params);
        }
        addCommonParam(params);
        SignedQuery signedQuery = signQuery(params);
        // Replaces the whole query with the signed string, passed in as already-encoded text.
        HttpUrl url = originalHttpUrl
                .newBuilder()
                .encodedQuery(signedQuery.toString())
                .build();
        builder.url(url);
    }

    protected void addHeader(Request.Builder builder) {
        // Each header is set only when its value is non-empty, and header() replaces any existing
        // header of that name.
        String displayId = DisplayID.get();
        if (!TextUtils.isEmpty(displayId)) {
            builder.header("Display-ID", displayId);
        }
        String buvid = BiliConfig.getBuvid();
        if (!TextUtils.isEmpty(buvid)) {
            builder.header("Buvid", buvid);
        }
        String defaultUA = BiliConfig.getAppDefaultUA();
        if (!TextUtils.isEmpty(defaultUA)) {
            builder.header("User-Agent", defaultUA);
        }
        String deviceId = PhoneDeviceId.get();
        if (!TextUtils.isEmpty(deviceId)) {
            builder.header("Device-ID", deviceId);
        }
        String fp_local = BiliConfig.getFpLocal();
        if (!TextUtils.isEmpty(fp_local)) {
            builder.header("fp_local", fp_local);
        }
        String fp_remote = BiliConfig.getFpRemote();
        if (!TextUtils.isEmpty(fp_remote)) {
            builder.header("fp_remote", fp_remote);
        }
        String sessionId = BiliConfig.getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            builder.header("session_id", sessionId);
        }
    }

    protected String getAppKey() {
        return BiliConfig.getAppKey();
    }

    @Override
    public Request intercept(Request originalRequest) {
        // Despite its name, this holds the request URL.
        HttpUrl chain = originalRequest.url();
        Request.Builder requestBuilder = originalRequest.newBuilder();

        addHeader(requestBuilder);
        // Methods other than GET and POST only get the headers.
        if ("GET".equals(originalRequest.method())) {
            addCommonParamToUrl(chain, requestBuilder);
        } else if ("POST".equals(originalRequest.method())) {
            addCommonParamToBody(chain, originalRequest.body(), requestBuilder);
        }
        return requestBuilder.build();
    }
}

/*
 * Creates OkHttp calls for Retrofit after tagging each request with a fresh TagMap holding an
 * RpcTag, whose RpcExtra marks the OKHTTP tunnel and carries the current trace id from BiliConfig.
 */
package com.bilibili.okretro.call;

import com.bilibili.api.BiliConfig;
import com.bilibili.lib.okhttp.track.tag.RpcTag;
import com.bilibili.lib.okhttp.track.tag.RpcTagKt;
import com.bilibili.lib.okhttp.track.tag.TagMap;
import com.bilibili.lib.rpc.track.model.RpcExtra;
import com.bilibili.lib.rpc.track.model.Tunnel;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class BiliCallFactory implements Call.Factory {
    private final OkHttpClient client;

    public BiliCallFactory(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Call newCall(Request request) {


        TagMap builder = new TagMap();

        RpcExtra extra = new RpcExtra(
                Tunnel.OKHTTP,
                null,
                false,
                false,
                null,
                null,
                null,
                BiliConfig.getXTraceId(),
                null
        );

        RpcTag tag = new RpcTag(extra);

        RpcTagKt.attachRpcTag(builder, tag);

        // OkHttp requests are immutable, so a rebuilt copy carries the tag; tag(Object) stores it
        // under Object.class, replacing any earlier tag with that key.
        Request.Builder requestBuilder = request.newBuilder().tag(builder);

        request = requestBuilder.build();


        return client.newCall(request);
    }
}

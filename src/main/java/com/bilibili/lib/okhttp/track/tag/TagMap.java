package com.bilibili.lib.okhttp.track.tag;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The tags of one request, keyed by each tag class's KEY; set as the request's tag
 * ({@code Request.Builder.tag(Object)}) and read back from {@code Request.tag()}.
 */
public final class TagMap extends ConcurrentHashMap<String, Object> {
}

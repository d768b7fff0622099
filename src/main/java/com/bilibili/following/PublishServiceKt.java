/*
 * Uses the config's wrapped Context, or the original when the config or its result is null.
 */
package com.bilibili.following;

import android.content.Context;

public final class PublishServiceKt {
    public static final Context wrap(IPublishColorConfig config, Context context) {
        Context it = null != config ? config.configurationContext(context) : null;
        return it != null ? it : context;
    }
}

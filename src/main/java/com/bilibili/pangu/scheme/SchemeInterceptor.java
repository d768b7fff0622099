/*
 * Contract for a URI scheme interceptor: check that a URI is valid, report whether it needs login,
 * and handle it with a context.
 */
package com.bilibili.pangu.scheme;

import android.content.Context;
import android.net.Uri;

public interface SchemeInterceptor {
    boolean handle(Context context, Uri uri);
    boolean valid(Uri uri);
    boolean needLogin(Uri uri);
}

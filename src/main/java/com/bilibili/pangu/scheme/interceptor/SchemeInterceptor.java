/*
 * Contract for one kind of scheme: valid claims it, needLogin and handle act on it.
 */
package com.bilibili.pangu.scheme.interceptor;

import android.content.Context;
import android.net.Uri;

public interface SchemeInterceptor {

    boolean needLogin(Uri scheme);

    boolean handle(Context context, Uri scheme);

    boolean valid(Uri scheme);
}

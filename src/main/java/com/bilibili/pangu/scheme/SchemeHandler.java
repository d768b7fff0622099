/*
 * Dispatches a scheme Uri to the first interceptor, in array order, whose valid() accepts it.
 * handle, needLogin and valid each run their own search through findInterceptor, so one scheme
 * checked by all three has the interceptors' valid() called three times.
 */
package com.bilibili.pangu.scheme;

import android.content.Context;
import android.net.Uri;

import com.bilibili.pangu.scheme.interceptor.FawkesConfigSchemeInterceptor;
import com.bilibili.pangu.scheme.interceptor.HomeSchemeInterceptor;
import com.bilibili.pangu.scheme.interceptor.SchemeInterceptor;
import com.bilibili.pangu.scheme.interceptor.TransferNotificationSchemeInterceptor;
import com.bilibili.pangu.scheme.interceptor.WhiteListSchemeInterceptor;

public final class SchemeHandler {

    public static final SchemeHandler INSTANCE = new SchemeHandler();

    /**
     * Order decides ownership: when several interceptors accept a Uri, the earliest one here gets
     * it.
     */
    private static final SchemeInterceptor[] interceptors = {
            new HomeSchemeInterceptor(),
            new TransferNotificationSchemeInterceptor(),
            new WhiteListSchemeInterceptor(),
            new FawkesConfigSchemeInterceptor()
    };

    private SchemeHandler() {
    }

    /**
     * Returns null when no interceptor accepts the Uri.
     */
    private SchemeInterceptor findInterceptor(Uri scheme) {
        for (SchemeInterceptor it : interceptors) {
            if (it.valid(scheme)) {
                return it;
            }
        }
        return null;
    }

    public final boolean handle(Context context, Uri scheme) {
        SchemeInterceptor interceptor = findInterceptor(scheme);
        // Returns false without doing anything when no interceptor accepts; otherwise returns what
        // the chosen interceptor's handle reports.
        return interceptor != null && interceptor.handle(context, scheme);
    }

    public final boolean needLogin(Uri scheme) {
        SchemeInterceptor it = findInterceptor(scheme);
        // An unclaimed Uri reports no login need.
        return it != null && it.needLogin(scheme);
    }

    public final boolean valid(Uri scheme) {
        return findInterceptor(scheme) != null;
    }
}

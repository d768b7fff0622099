/*
 * Stand-in for the QQ Open SDK's com.tencent.tauth.Tencent (not served by any registry): only the
 * members the app calls. Sharing hands the image to the QQ app when it is installed and reports
 * an error when it is not.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int ERROR_NOT_INSTALLED = -6;

    private final String appId;
    private final Context context;
    private final String authority;

    private Tencent(String appId, Context context, String authority) {
        this.appId = appId;
        this.context = context;
        this.authority = authority;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId, context.getApplicationContext(), authority);
    }

    public String getAppId() {
        return appId;
    }

    /** Shares the local image of params "imageLocalUrl" (req_type 5) to the QQ app. */
    public int shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", QQ_PACKAGE));
            return ERROR_NOT_INSTALLED;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse(params.getString("imageLocalUrl", "")))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(send);
        // onComplete is called as soon as QQ is started, where the QQ Open SDK reports it only
        // when QQ's answer comes back through onActivityResultData.
        listener.onComplete(null);
        return 0;
    }

    /** The share answers at once, so no activity result is waited for. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Always false here, and the listener is never called; in the SDK, this call passes QQ's
        // answer to the listener.
        return false;
    }
}

/*
 * Turns a path or File into a Uri, returning null for a null or empty path, a null Context or a
 * null File.
 */
package com.bilibili.droid;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;

public class UriCompatUtils {

    @Nullable
    public static Uri fromFile(@NonNull Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return fromFile(context, new File(path));
    }

    @Nullable
    public static Uri fromFile(Context context, File file) {
        if (context == null || file == null) {
            return null;
        }
        // On API 24 and up, the Uri comes from FileProvider under the authority '<package
        // name>.fileprovider', which the app must declare. Older releases get a plain file Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}

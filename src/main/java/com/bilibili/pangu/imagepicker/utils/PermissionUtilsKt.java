/*
 * Reports whether every permission in a list is granted to the given Context, checking them one by
 * one through ContextCompat.
 */
package com.bilibili.pangu.imagepicker.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.Size;
import androidx.core.content.ContextCompat;

public final class PermissionUtilsKt {

     public static final boolean hasPermissions(
            Context context,
            @Size(min = 1) String... permissions) {
        // Runtime permissions arrived in API 23, so on older releases all permissions count as
        // granted.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // Stops at the first permission that is not granted; an empty array never enters the loop
        // and yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

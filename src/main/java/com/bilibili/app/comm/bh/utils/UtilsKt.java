package com.bilibili.app.comm.bh.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import kotlin.text.StringsKt;

public final class UtilsKt {
    /**
     * Returns true for a url passing the tel: check, after trying an ACTION_VIEW launch; a null or
     * empty url or a null context returns false.
     */
    public static final boolean interceptTelephone(String url, Context context) {
        if (!(url == null || url.length() == 0) && context != null && StringsKt.startsWith(url, "tel:", false)) {
            try {
                ContextCompat.startActivity(context, new Intent("android.intent.action.VIEW", Uri.parse(url)), null);
            } catch (ActivityNotFoundException e) {
                // No app handles the link; it is still kept from loading in the web view.
            }
            return true;
        }
        return false;
    }
}

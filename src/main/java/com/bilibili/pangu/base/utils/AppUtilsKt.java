/*
 * Helpers that read the device locale and the SIM operator. currentLocale formats the system
 * resources' first locale with toLocaleString and returns an empty string if anything throws,
 * while getJvmLocale gives the JVM default locale instead.
 */
package com.bilibili.pangu.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

import kotlin.text.StringsKt;

import tv.danmaku.android.log.BLog;

public final class AppUtilsKt {
    public static final String currentLocale() {
        try {
            return toLocaleString(getResourcesLocale());
        } catch (Exception e) {
            BLog.efmt("local", "Exception when get current locale " + e);
            return "";
        }
    }

    public static final Locale getJvmLocale() {
        return Locale.getDefault();
    }

    public static final Locale getResourcesLocale() {
        // From API 24 the first entry of the system locale list is used; before that, the single
        // configuration locale.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Resources.getSystem().getConfiguration().getLocales().get(0) : Resources.getSystem().getConfiguration().locale;
    }

    public static final String getTelephonyProvider(Context context) throws IllegalStateException {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any SIM state but ready gives an empty string.
        if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return "";
        }
        String simOperator = telephonyManager.getSimOperator();
        // Only an operator code of at least five characters is returned; a null, empty or shorter
        // value gives an empty string.
        if (!TextUtils.isEmpty(simOperator) && simOperator.length() >= 5) {
            return simOperator;
        }
        return "";
    }

    /**
     * Joins the language, an optional hyphen and script, then an underscore and the country.
     * Example: language zh, script Hans and country CN give zh-Hans_CN; with no script, en and US
     * give en_US.
     */
    public static final String toLocaleString(Locale locale) {
        String prefix;
        String language = locale != null ? locale.getLanguage() : null;
        if (language == null) {
            language = "";
        }
        String script = "";
        // Script lookup needs API 21; on older versions the script stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String localeScript = locale != null ? locale.getScript() : null;
            if (localeScript != null) {
                script = localeScript;
            }
        }
        // For a null locale the country stays null, so string concatenation makes the result
        // _null.
        String country = locale != null ? locale.getCountry() : null;
        if (StringsKt.isBlank(script)) {
            prefix = language;
        } else {
            prefix = language + '-' + script;
        }
        return prefix + '_' + country;
    }
}

/*
 * Registers, through a static init, an anonymous BiliConfig.Delegate that the API library queries
 * for request identity: user agent, the signed-in access key, mobile-app name and channel, version
 * code and locale strings. Each getter reads current state on every call instead of caching it, so
 * a token or locale change shows up on the next query. The app argument is not read.
 */
package com.bilibili.pangu.application;

import android.app.Application;

import com.bilibili.api.BiliConfig;
import com.bilibili.api.DelegateDefaults;
import com.bilibili.lib.foundation.FoundationAlias;
import com.bilibili.pangu.BuildConfig;
import com.bilibili.pangu.base.account.PanguAccount;
import com.bilibili.pangu.base.account.model.AccountToken;
import com.bilibili.pangu.base.utils.AppUtilsKt;
import com.bilibili.pangu.base.utils.UserAgents;

import java.util.Collections;
import java.util.Map;

import tv.danmaku.android.log.BLog;

/**
 * INSTANCE exists, but init is static, so callers invoke it on the class directly.
 */
public final class BiliApiConfigHelper {
    public static final BiliApiConfigHelper INSTANCE = new BiliApiConfigHelper();

    private BiliApiConfigHelper() {
        //no instance
    }

    public static final void init(Application app) {
        BiliConfig.init(new BiliConfig.Delegate() {
            @Override
            public String getAppDefaultUA() {
                return UserAgents.defaultFullUa();
            }

            @Override
            public String getAppKey() {
                // Any caller asking this delegate for an app key or secret gets an
                // UnsupportedOperationException, because no key pair is supplied here.
                throw new UnsupportedOperationException();
            }

            @Override
            public String getAppSecret() {
                throw new UnsupportedOperationException();
            }

            @Override
            public Map<String, String> getCustomParams() {
                return Collections.emptyMap();
            }

            @Override
            public String getAccessKey() {
                // Yields null when PanguAccount holds no token, otherwise the token's string.
                AccountToken accountToken = PanguAccount.INSTANCE.getAccountToken();
                return accountToken != null ? accountToken.getToken() : null;
            }

            @Override
            public String getMobiApp() {
                return FoundationAlias.getFapps().getMobiApp();
            }

            @Override
            public String getChannel() {
                return FoundationAlias.getFapps().getChannel();
            }

            @Override
            public int getBiliVersionCode() {
                // Reports the compile-time BuildConfig value, 1030010 for this build, not a value
                // read at runtime.
                return BuildConfig.VERSION_CODE;
            }

            @Override
            public String getCurrentLocale() {
                return AppUtilsKt.currentLocale();
            }

            @Override
            public String getSystemLocale() {
                // Any exception from reading or formatting the JVM locale is logged under this
                // class's tag, and the method falls back to an empty string so the failure does
                // not propagate.
                try {
                    return AppUtilsKt.toLocaleString(AppUtilsKt.getJvmLocale());
                } catch (Exception ex) {
                    BLog.efmt("BiliApiConfigHelper",
                            "Exception when get system locale " + ex);
                }
                return "";
            }

            // The rest keep the defaults the Delegate interface gives them.
            @Override
            public String getBuvid() {
                return DelegateDefaults.defaultBuvid(this);
            }

            @Override
            public String getFpLocal() {
                return DelegateDefaults.defaultFpLocal(this);
            }

            @Override
            public String getFpRemote() {
                return DelegateDefaults.defaultFpRemote(this);
            }

            @Override
            public String getSessionId() {
                return DelegateDefaults.defaultSessionId(this);
            }

            @Override
            public String getXTraceId() {
                return DelegateDefaults.defaultXTraceId(this);
            }
        });
    }

}

/*
 * Supplies the AccountObserver that reacts to account events in the current process.
 * DefaultObserver logs each Topic with the process name and then calls one hook per event. Sign-in
 * and sign-out update the crash reporter's user id. The main process gets a subclass that also
 * clears the stored refresh-token timestamp on sign-out.
 */
package com.bilibili.pangu.base.account.util;

import com.bilibili.droid.ProcessUtils;
import com.bilibili.lib.crashreport.CrashReporter;
import com.bilibili.lib.foundation.Foundation;
import com.bilibili.pangu.base.account.PanguAccount;
import com.bilibili.pangu.base.account.subscribe.AccountObserver;
import com.bilibili.pangu.base.account.subscribe.Topic;

import tv.danmaku.android.log.BLog;

public final class PanguAccountObserver {

    private static final String TAG = "PanguAccountObserver";

    public static final PanguAccountObserver INSTANCE = new PanguAccountObserver();

    private PanguAccountObserver() {

    }

    public final AccountObserver observer() {
        // Checks the process on each call and returns a new observer every time, so two
        // subscriptions register two distinct observers and both receive every event.
        return ProcessUtils.isMainProcess() ? new MainProcessObserver() : new DefaultObserver();
    }

    private static class DefaultObserver implements AccountObserver {

        @Override
        public void onChange(Topic topic, String msg) {
            // A null topic makes this switch throw NullPointerException before any hook runs.
            switch (topic) {
                case SIGN_IN:
                    tv.danmaku.android.log.BLog.i(TAG, '[' + com.bilibili.droid.ProcessUtils.processName() + "] on signed in");
                    onSignIn();
                    break;
                case SIGN_OUT:
                    tv.danmaku.android.log.BLog.i(TAG, '[' + com.bilibili.droid.ProcessUtils.processName() + "] on signed out");
                    onSignOut();
                    break;
                case TOKEN_REFRESHED:
                    tv.danmaku.android.log.BLog.i(TAG, '[' + com.bilibili.droid.ProcessUtils.processName() + "] on token refreshed");
                    onTokenRefreshed();
                    break;
                case ACCOUNT_INFO_UPDATE:
                    tv.danmaku.android.log.BLog.i(TAG, '[' + com.bilibili.droid.ProcessUtils.processName() + "] on account info update");
                    onAccountInfoUpdate();
                    break;
                case REAL_NAME_SUCCESS:
                    tv.danmaku.android.log.BLog.i(TAG, '[' + com.bilibili.droid.ProcessUtils.processName() + "] on real name success");
                    onRealNameSuccess();
                    break;
            }
        }


        public void onSignIn() {
            // Reads the mid from PanguAccount when the event arrives, so it records whichever
            // account is current at that moment.
            CrashReporter.INSTANCE.setUserId(Foundation.Companion.instance().getApp(), String.valueOf(PanguAccount.INSTANCE.getMid()));
        }

        public void onSignOut() {
            // Resets the crash report user id to the fixed string "0".
            CrashReporter.INSTANCE.setUserId(Foundation.Companion.instance().getApp(), "0");
        }

        public void onTokenRefreshed() {


        }

        public void onAccountInfoUpdate() {

        }

        public void onRealNameSuccess() {

        }
    }

    private static final class MainProcessObserver extends DefaultObserver {

        @Override
        public void onSignOut() {
            // Runs the base reset first and then clears the refresh-token timestamp, which only
            // the main-process observer does.
            super.onSignOut();
            com.bilibili.pangu.base.account.PanguAccount.INSTANCE.clearRefreshTokenTs();
        }



    }
}

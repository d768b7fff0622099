/*
 * Receives a scheme Uri in its intent and either starts the launch activity, dispatches the scheme
 * through SchemeHandler or queues it in PendingSchemes, then always finishes itself. When no more
 * than one activity is recorded, the scheme is queued and the launch activity started. Otherwise,
 * once the policy is agreed, accepted schemes are handled directly, or queued with a route home
 * when login is needed and no account is logged in. Before consent every non-null scheme is
 * queued.
 */
package com.bilibili.pangu.scheme;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.bilibili.pangu.base.account.PanguAccount;
import com.bilibili.pangu.base.router.RouterKt;
import com.bilibili.pangu.base.ui.BaseAppCompatActivity;
import com.bilibili.pangu.base.utils.ActivityTaskRecorder;
import com.bilibili.pangu.base.utils.PackageUtilsKt;
import com.bilibili.pangu.policy.InitializerKt;

public final class SchemeActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested on every API level except 26 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // At most one recorded activity sends the scheme through the launch path instead of
        // handling it here.
        if (ActivityTaskRecorder.INSTANCE.getActivitiesCount() <=1){
            Uri scheme = getIntent().getData();
            if (scheme != null) {
                PendingSchemes.INSTANCE.push(scheme);
            }
            // Started even when the intent carries no data.
            PackageUtilsKt.startLaunchActivity(this);
        }else{
            Uri scheme = getIntent().getData();
            // On this path, a missing scheme or one no interceptor accepts is dropped without
            // queuing. Before the policy is agreed, valid() is not asked (the config it reads is
            // set up only after consent) and the scheme is queued below.
            if (scheme != null && (!InitializerKt.isUserAgreePolicy() || SchemeHandler.INSTANCE.valid(scheme))) {
                // Within this branch, a false result means consent is missing, so the else below
                // only queues.
                boolean agree = InitializerKt.isUserAgreePolicy();
                if (agree) {
                    // Holds the needLogin result despite its name.
                    boolean valid = SchemeHandler.INSTANCE.needLogin(scheme);
                    if (valid) {
                        boolean isLogin = PanguAccount.INSTANCE.isLogin();
                        if (isLogin) {
                            SchemeHandler.INSTANCE.handle(this, scheme);
                        } else {
                            // Kept for later instead of handled, then the home screen is opened.
                            PendingSchemes.INSTANCE.push(scheme);
                            RouterKt.routeToHome(this);
                        }
                    } else {
                        SchemeHandler.INSTANCE.handle(this, scheme);
                    }
                } else {
                    PendingSchemes.INSTANCE.push(scheme);
                }
            }
        }

        // Reached on every path, so this activity never stays on screen.
        finish();
    }

}

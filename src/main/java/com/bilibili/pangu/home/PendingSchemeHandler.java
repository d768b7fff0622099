/*
 * Runs schemes popped from PendingSchemes and holds back those that need login while no account is
 * logged in, starting login for them. Held-back URIs stay in this instance's list across calls and
 * run on a later checkAndHandle once logged in.
 */
package com.bilibili.pangu.home;

import android.content.Context;
import android.net.Uri;

import com.bilibili.pangu.base.account.PanguAccount;
import com.bilibili.pangu.scheme.PendingSchemes;
import com.bilibili.pangu.scheme.SchemeHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 暂存协议
 */
public final class PendingSchemeHandler {

    private final Context context;
    private final AccountController accountController;

    private final List<Uri> pendingUris = new ArrayList<>();

    public PendingSchemeHandler(Context context, AccountController accountController) {
        this.context = context;
        this.accountController = accountController;
    }

    /**
     * 处理暂存的协议，需要登录而未登录的协议继续暂存，登录后再处理
     */
    public final void checkAndHandle() {
        // Set when at least one valid URI was held back, so login is requested once per call
        // rather than once per URI.
        boolean logged = false;
        List<Uri> schemeUris = PendingSchemes.INSTANCE.popAll();
        for (Uri uri : schemeUris) {
            SchemeHandler schemeHandler = SchemeHandler.INSTANCE;
            // Invalid URIs are dropped: they are neither handled nor kept.
            if (schemeHandler.valid(uri)) {
                if (schemeHandler.needLogin(uri) && !PanguAccount.INSTANCE.isLogin()) {
                    pendingUris.add(uri);
                    logged = true;
                } else {
                    schemeHandler.handle(context, uri);
                }
            }
        }
        if (logged) {
            accountController.login();
        }
        // 已登录时处理暂存的需要登录的协议
        if (PanguAccount.INSTANCE.isLogin()) {
            Iterator<Uri> iterator = pendingUris.iterator();
            while (iterator.hasNext()) {
                Uri uri = iterator.next();
                SchemeHandler.INSTANCE.handle(context, uri);
                iterator.remove();
            }
        }
    }
}

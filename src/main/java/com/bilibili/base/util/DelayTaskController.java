/*
 * Routes deferred startup work through one process-wide Delegate that init stores in a static
 * field. Each static method reads that field once and either forwards to it or falls back when it
 * is null: execute runs the task at once, the boolean queries return false, and the report and
 * trigger calls do nothing. Calling init again replaces the delegate, and passing null removes it.
 */
package com.bilibili.base.util;

import android.app.Activity;
import android.app.Application;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class DelayTaskController {
    public static final DelayTaskController INSTANCE = new DelayTaskController();
    private static Delegate sDelegate;

    public enum BlockReason {
        USER_PROTOCOL_NOT_AGREE,
        ABI_INCOMPATIBLE
    }

    public interface Delegate {
        void execute(Function0<Unit> callback);

        BlockReason getBlockReason();

        void init(Application application);

        boolean isMainProcInitializing();

        void reportErrorIfExist();

        boolean shouldBlock();

        void triggerExecute(Activity activity);

        /**
         * Static helper that returns USER_PROTOCOL_NOT_AGREE, so an implementation can forward its
         * getBlockReason to it.
         */
        public static final class DefaultImpls {
            public static BlockReason getBlockReason(Delegate delegate) {
                return BlockReason.USER_PROTOCOL_NOT_AGREE;
            }
        }
    }

    private DelayTaskController() {
    }

    /**
     * Instance method reached through INSTANCE. It falls back to USER_PROTOCOL_NOT_AGREE when no
     * delegate is installed or the delegate returns null.
     */
    public final BlockReason getBlockReason() {
        Delegate delegate = sDelegate;
        BlockReason blockReason = delegate == null ? null : delegate.getBlockReason();
        return blockReason != null ? blockReason : BlockReason.USER_PROTOCOL_NOT_AGREE;
    }

    // Runs the task right away when no delegate has been installed.
    public static final void execute(Function0<Unit> runnable) {
        // Read into a local so the null check and the call use the same delegate even if init
        // replaces it in between.
        Delegate delegate = sDelegate;
        if (delegate == null) {
            runnable.invoke();
            return;
        }
        delegate.execute(runnable);
    }

    public static final void init(Application application, Delegate delegate) {
        // The field is set before delegate.init runs, so calls made from inside that init already
        // reach the new delegate.
        sDelegate = delegate;
        if (delegate != null) {
            delegate.init(application);
        }
    }

    public static final boolean isMainProcInitializing() {
        Delegate delegate = sDelegate;
        if (delegate == null) {
            return false;
        }
        return delegate.isMainProcInitializing();
    }

    public static final void reportErrorIfExist() {
        Delegate delegate = sDelegate;
        if (delegate == null) {
            return;
        }
        delegate.reportErrorIfExist();
    }

    public static final boolean shouldBlock() {
        Delegate delegate = sDelegate;
        if (delegate == null) {
            return false;
        }
        return delegate.shouldBlock();
    }

    public static final void triggerExecute(Activity activity) {
        Delegate delegate = sDelegate;
        if (delegate == null) {
            return;
        }
        delegate.triggerExecute(activity);
    }

    public interface IInterceptDialogHost {
    }
}

/*
 * Supplies a replacement for static calls to background() on bolts.BoltsExecutors, as declared by
 * the Invocation annotation, returning whatever ExecutorService BoltsTaskHookHelper delegates to.
 */
package com.bilibili.droid.thread.hook;

import com.bilibili.lib.ghost.api.Invocation;
import com.bilibili.lib.ghost.api.InvocationCategory;

import java.util.concurrent.ExecutorService;

public final class BoltsTaskHook {
    public static final BoltsTaskHook INSTANCE = new BoltsTaskHook();

    private BoltsTaskHook() {
    }

    @Invocation(category = InvocationCategory.INVOKE_STATIC, name = "background", owner = "bolts.BoltsExecutors")
    public static final ExecutorService hookBackground() {
        return BoltsTaskHookHelper.INSTANCE.delegateBoltsTaskBackground();
    }
}

/*
 * Holds the method names and Bundle keys for the provider's call(); they must stay equal to the
 * literals that call() compares against, and KEY_CALLBACK serves for both a binder and an id
 * string.
 */
package com.bilibili.pangu.base.utils.lifecycle.ipc;

/**
 * <p>
 * Method names and bundle keys accepted by ActivityIPCLifecycleProvider#call
 *
 */
public final class ActivityIPCLifecycleProviderKt {
    public static final String METHOD_REGISTER_CALLBACK = "register_callback";
    public static final String METHOD_REGISTER_PROCESS = "register_process";
    public static final String METHOD_UNREGISTER_CALLBACK = "unregister_callback";
    public static final String KEY_CALLBACK = "callback";
    public static final String KEY_MANAGER = "manager";
}

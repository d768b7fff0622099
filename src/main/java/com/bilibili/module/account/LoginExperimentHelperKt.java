/*
 * Looks up one ILoginExperiment implementation through BLRouter under the name "ILoginExperiment"
 * once, at class initialization, and returns that same instance to every caller.
 */
package com.bilibili.module.account;

import com.bilibili.lib.blrouter.BLRouter;

public final class LoginExperimentHelperKt {
    public static final String LOGIN_EXP_NAME = "ILoginExperiment";
    private static final ILoginExperiment LoginExperimentHelper;

    static {
        LoginExperimentHelper = BLRouter.INSTANCE.get(ILoginExperiment.class, LOGIN_EXP_NAME);
    }

    public static final ILoginExperiment getLoginExperimentHelper() {
        return LoginExperimentHelper;
    }
}

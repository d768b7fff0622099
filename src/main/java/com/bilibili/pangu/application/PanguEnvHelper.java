/*
 * Sets PanguEnvManager's current environment to PROD; init takes no arguments, so it selects the
 * same environment on every build.
 */
package com.bilibili.pangu.application;

import com.bilibili.pangu.base.foundation.PanguEnv;
import com.bilibili.pangu.base.foundation.PanguEnvManager;

public final class PanguEnvHelper {
    public static final PanguEnvHelper INSTANCE = new PanguEnvHelper();

    private PanguEnvHelper() {
        //no instance
    }

    public final void init() {
        PanguEnvManager.INSTANCE.setCurrent(PanguEnv.PROD);
    }
}

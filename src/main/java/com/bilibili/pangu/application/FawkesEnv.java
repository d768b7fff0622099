/*
 * Adapts the foundation environment that is current at construction to blconfig's Env. It copies
 * that environment's label and base directory into fields. Later changes to the current
 * environment are not seen. Those fields must stay below foundationEnv, which they read.
 */
package com.bilibili.pangu.application;

import com.bilibili.lib.blconfig.Env;
import com.bilibili.lib.foundation.env.EnvManager;

import java.io.File;

final class FawkesEnv implements Env {
    private final com.bilibili.lib.foundation.env.Env foundationEnv = EnvManager.getCurrent();
    private final String envLabel = foundationEnv.getLabel();
    private final File baseDir = foundationEnv.getFoundationDir();

    @Override
    public File getBaseDir() {
        return baseDir;
    }

    @Override
    public String getLabel() {
        return envLabel;
    }
}

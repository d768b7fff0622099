/*
 * Stores the chosen PanguEnv by name in PanguFoundation's preferences and reads it back.
 * setCurrent also switches the shared EnvManager: UAT and PRE map to Env.TEST, and PROD maps to
 * Env.PROD.
 */
package com.bilibili.pangu.base.foundation

import com.bilibili.lib.foundation.env.Env
import com.bilibili.lib.foundation.env.EnvManager

object PanguEnvManager {

    private const val PANGU_ENV_KEY = "key_pangu_env"

    fun getCurrent(): PanguEnv {
        val envSP = PanguFoundation.sp
        val curEnv = envSP.getString(PANGU_ENV_KEY, PanguEnv.PROD.name)
        // A missing or unrecognised stored name falls back to PROD.
        return when (curEnv) {
            PanguEnv.UAT.name -> PanguEnv.UAT
            PanguEnv.PRE.name -> PanguEnv.PRE
            PanguEnv.PROD.name -> PanguEnv.PROD
            else -> PanguEnv.PROD
        }
    }

    fun setCurrent(env: PanguEnv) {
        val envSP = PanguFoundation.sp
        envSP.edit().putString(PANGU_ENV_KEY, env.name).apply()
        when (env) {
            PanguEnv.UAT, PanguEnv.PRE -> {
                EnvManager.current = Env.TEST
            }
            PanguEnv.PROD -> {
                EnvManager.current = Env.PROD
            }
            else -> {
            }
        }
    }
}

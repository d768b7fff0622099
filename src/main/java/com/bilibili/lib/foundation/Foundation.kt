/*
 * Holds the Application, SharedPreferences and Configuration in a single instance that the first
 * call to init creates. instance() returns it and throws IllegalArgumentException until init has
 * run. Construction also builds the Apps and Devices helpers. When getProcessName matches the
 * package name, it also stores the session ID in the preferences.
 */
package com.bilibili.lib.foundation

import android.app.Application
import android.content.SharedPreferences
import com.bilibili.lib.foundation.internal.util.getProcessName
import com.bilibili.lib.foundation.log.Loggers

class Foundation private constructor(
    val app: Application,
    internal val sp: SharedPreferences,
    internal val config: Configuration = Configuration()
) {
    val apps: Apps = DefaultApps(config.internalVersion)
    val devices: Devices = DefaultDevices()

    open class Configuration(internal val internalVersion: Int = 0) {
        // By default this only logs the exception as a warning; subclasses can override it.
        open fun onException(e: Exception) {
            Loggers.t("Foundation.Configuration").w(e, "onException")
        }
    }

    init {
        if (getProcessName(app) == app.packageName) {
            sp.edit().putString("foundation:session_id", DefaultApps.PROCESS_SESSION_ID).apply()
        }
    }

    companion object {
        private var _INSTANCE: Foundation? = null

        @JvmStatic
        fun init(
            application: Application,
            preferences: SharedPreferences,
            configuration: Configuration
        ) {
            // Later calls are ignored, even when they pass different arguments.
            if (null == _INSTANCE) {
                _INSTANCE = Foundation(application, preferences, configuration)
            }
        }

        @JvmStatic
        fun instance(): Foundation {
            return _INSTANCE ?: throw IllegalArgumentException("Need Init Foundation")
        }
    }
}

/*
 * Read-only properties for the app's identity: channel, ids, versions, process name, meta-data and
 * session.
 */
package com.bilibili.lib.foundation

import android.os.Bundle

/** Facts about the installed app, read from the package and its meta-data. */
interface Apps {
    val channel: String
    val appId: String
    val processName: String
    val versionName: String
    val versionCode: Int
    val metaData: Bundle
    val fawkesAppKey: String
    val fawkesBuildSN: String
    val internalVersionCode: Int
    val mobiApp: String
    val neuronAppId: String
    val sessionId: String
}

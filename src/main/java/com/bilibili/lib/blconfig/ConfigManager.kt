/*
 * Holds one process-wide config and AB manager that init() creates, after storing the app's system
 * values and providers in CommonContext. init() builds a ConfigManagerImpl from a DefaultFactory,
 * wrapped in OverrideFactory when a UserDelegate is given. The static accessors read through
 * instanceRef, so init() must run first. config and ab are looked up against CommonContext.env on
 * every read, so changing the env changes which contracts answer. The interceptor reports each
 * response's version headers to the contracts of the request's env.
 */
package com.bilibili.lib.blconfig

import android.app.Application
import com.bilibili.lib.blconfig.internal.CommonContext
import com.bilibili.lib.blconfig.internal.ConfigManagerImpl
import com.bilibili.lib.blconfig.internal.DefaultFactory
import com.bilibili.lib.blconfig.internal.Factory
import com.bilibili.lib.blconfig.internal.OverrideFactory
import java.io.File
import okhttp3.Interceptor
import okhttp3.OkHttpClient

abstract class ConfigManager {

    abstract fun clear()
    abstract fun onLoggingStateChanged(new: Long?)
    abstract val requestHeader: Pair<String,String>

    interface UserDelegate {

        /** 总是回退到老接口 */
        val fallbackToOrigin: Boolean

        fun getConfig(key: String, fallback: String?): String?
        fun getAB(key: String, fallback: Boolean?): Boolean?
    }

    companion object {

        /**
         * Only init() assigns this, and only while it is still null.
         */
        private var instanceRef: ConfigManager? = null

        /**
         * instance(), ab(), ab2() and config() throw NullPointerException if called before init().
         */
        @JvmStatic
        fun instance() = instanceRef!!

        /**
         */
        @JvmStatic
        fun ab() = instanceRef!!.ab
        @JvmStatic
        fun ab2() = instanceRef!!.ab as FeatureFlagContract

        @JvmStatic
        fun config() = instanceRef!!.config

        @JvmStatic
        fun isHitFF(key: String):Boolean{
            // The fallback is true, so a key without a decision gives true.
            return ab().get(key, true)!!
        }

        @JvmStatic
        fun getConfig(key: String, fallback: String) = config().get(key, fallback)

        @JvmStatic
        @Synchronized
        fun init(
            // system
            application: Application, versionCode: Int, fawkesAppKey: String,
            channel: String, processName: String,
            // providers
            envProvider: () -> Env, deviceIdProvider: () -> String,
            networkStringProvider: () -> String, okHttpProvider: () -> OkHttpClient,
            // optional config
            cdnPrefix: String? = null, patcher: ((File, File, File) -> Unit)? = null,
            // optional logger
            logger: Logger? = null,
            // optional user delegate
            delegate: UserDelegate? = null
        ) {
            // Later calls are ignored along with all their arguments, so the first init wins.
            // @Synchronized stops two threads from both building an instance.
            if (instanceRef == null) {

                CommonContext._app = application
                CommonContext._versionCode = versionCode
                CommonContext._fawkesAppKey = fawkesAppKey
                CommonContext._channel = channel
                CommonContext._processName = processName
                CommonContext._envProvider = envProvider
                CommonContext._deviceId = deviceIdProvider
                CommonContext._networkStringProvider = networkStringProvider
                CommonContext._okHttpProvider = okHttpProvider
                CommonContext.patcher = patcher
                CommonContext._logger = logger
                // A null or empty cdnPrefix leaves CommonContext.cdnPrefix at whatever value it
                // already holds.
                if (!cdnPrefix.isNullOrEmpty()) {
                    CommonContext.cdnPrefix = cdnPrefix
                }

                // With a delegate, OverrideFactory receives the default factory as its second
                // argument.
                val factory: Factory = DefaultFactory().let {
                    if (delegate != null) OverrideFactory(delegate, it)
                    else it
                }
                instanceRef = ConfigManagerImpl(
                    factory
                )
            }
        }
    }

    /**
     * Adds the env label and the requestHeader pair to every request. Then it passes the
     * response's version headers to the config and ab contracts of that env.
     */
    val interceptor: Interceptor by lazy {
        Interceptor lambda@{ chain ->
            val (key, value) = requestHeader
            // The env is read once, so the "env" header and the contracts updated below refer to
            // the same env even if it changes during the call.
            val env = CommonContext.env
            val origin = chain.request()
            val withEnv = origin.newBuilder()
                .addHeader("env", env.label)
                .addHeader(key, value)
                .build()
            val resp = chain.proceed(withEnv)
            // The header names come from the current-env getters, while the values go to the
            // contracts of the env captured above. resp.header gives null when a header is absent,
            // and onVersion accepts that.
            configOf(env).onVersion(resp.header(config.headerName))
            abOf(env).onVersion(resp.header(ab.headerName))
            return@lambda resp
        }
    }

    abstract protected fun configOf(env: Env): Contract<String>
    abstract protected fun abOf(env: Env): Contract<Boolean>

    /**
     * This is a getter, not a stored value: each access calls configOf with the env that is
     * current at that moment.
     */
    val config: Contract<String> get() = configOf(CommonContext.env)
    val ab: Contract<Boolean> get() = abOf(CommonContext.env)
}

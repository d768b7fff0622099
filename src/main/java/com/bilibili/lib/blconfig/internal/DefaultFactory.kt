/*
 * Builds the config and AB contracts for one environment, each wiring a source, a TypedWorker with
 * its saver, and one shared TypedContext. After building, it may start a network fetch; in the
 * main process only, it fetches a zip from the context's CDN prefix asynchronously. The zip's
 * header version is parsed and passed to the contract's onVersion. The contract is returned at
 * once, before any download completes.
 */
package com.bilibili.lib.blconfig.internal

import com.bilibili.lib.blconfig.Env
import com.bilibili.lib.blconfig.FeatureFlagContract
import com.bilibili.lib.gson.sGlobalGson
import com.google.gson.reflect.TypeToken
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class DefaultFactory : Factory {
  override fun createConfig(env: Env): TypedContract<String> {
    val context = TypedContext(DataType.CONFIG, EnvContext(env))
    return TypedContract(
        ConfigSource(context),
        TypedWorker(ConfigSaver(), context),
        context
    ).downloadContract()
  }

  override fun createAB(env: Env): FeatureFlagContract {
    val context = TypedContext(DataType.AB, EnvContext(env))
    return FeatureFlagContractImpl(
        ABSource(context),
        TypedWorker(ABSaver(), context),
        context
    ).downloadContract()
  }

  /**
   * Returns the receiver unchanged whether or not a request is sent, so contract creation never
   * waits on the network.
   */
  private fun <C : TypedContract<T>, T> C.downloadContract(): C {
    with(CommonContext) {
      // 必须在主进程
      if (processName == app.packageName) {
        // 必须有应用ID新能够下载基础数据
        if (APP_KEY != "") {
          okHttpProvider().newCall(
              Request.Builder()
                  .url(this@downloadContract.context.cdnPrefix + "/" + APP_KEY + ".zip")
                  .build()
          ).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
              logger.w("ConfigManager.DefaultFactory, Request failed", e)
            }

            override fun onResponse(call: Call, response: Response) {
              // The body of a failed response is closed here so its connection is released.
              if (!response.isSuccessful) {
                response.close()
                logger.w("ConfigManager.DefaultFactory, Unexpected: $response")
              } else {
                // OkHttp runs this callback on its dispatcher thread. Parse errors are caught and
                // logged, so a malformed zip does not crash that thread.
                val json = response.unzipBody().string()
                try {
                  val struct = sGlobalGson.fromJson<CStruct>(
                      json, object : TypeToken<CStruct>() {}.type
                  )
                  onVersion(struct.headerVer.toString())
                } catch (e: Exception) {
                  logger.e("ConfigManager.DefaultFactory, Unexpected", e)
                }
              }
            }
          })
        }
      }
      return this@downloadContract
    }
  }
}

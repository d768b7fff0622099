/*
 * Sends an analytics event when a request fails and does nothing on success. onError picks an
 * error code, puts the status, error text and optional task details into the extra map, and sends
 * them with the ids given at construction.
 */
package com.common.bili.laser.internal

import java.net.SocketTimeoutException
import report.Analytics

open class FawkesStatusCallback @JvmOverloads constructor(
  private val taskId: String,
  private val fawkesStatus: Int,
  private val retryCount: Int,
  private val filePath: String,
  private val sourceType: Int,
  private val taskFrom: String? = null,
  private val taskType: String? = null
) : LaserCallback() {

  override fun onSuccess(response: String?) {
  }

  override fun onError(error: Throwable?) {
    // First match wins: a disabled network monitor outranks a socket timeout, and every other
    // error, null included, falls to 6.
    val status = when {
      !LaserConfig.getNetworkMonitor().isEnabled() -> 14
      error is SocketTimeoutException -> 13
      else -> 6
    }

    val map = mutableMapOf("fawkes_status" to fawkesStatus.toString()).apply {
      if (null != error) this["error_msg"] = error.toString()
      if (null != taskFrom) this["task_from"] = taskFrom
      if (null != taskType) this["task_type"] = taskType
    }

    Analytics.track(
      Analytics.Event(
        logId = taskId,
        taskId = filePath,
        mod = retryCount,
        sourceType = sourceType,
        errorCode = status,
        extra = map
      )
    )
  }
}

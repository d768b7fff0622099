/*
 * Runs a feedback upload in two steps, with at most one run in flight at a time. run() queues the
 * caller's listener, claims a shared running flag and reports the task to the server.
 * handleResponse then reads the server's task_id and hands a LaserUploadTask to the background
 * executor. FeedbackCallback handles both early failures and the upload's result: it clears the
 * flag, then notifies and empties every queued listener.
 */
package com.common.bili.laser.internal

import android.annotation.SuppressLint
import bolts.Task
import com.common.bili.laser.api.LaserRequest
import com.common.bili.laser.api.ReportClient
import com.common.bili.laser.model.LaserBody
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject
import report.Analytics
import report.IdGenerator

internal class FeedbackUploadTask(private val request: LaserRequest) : Runnable {
  @SuppressLint("CommitPrefEdits")
  override fun run() {
    // Register the request's listener in the shared callback set.
    request.listener?.also { listener ->
      synchronized(pendingCallbacks) {
        pendingCallbacks += listener
      }
    }

    // getAndSet claims the flag atomically; only a caller that sees false goes on, and the flag
    // stays set until FeedbackCallback clears it.
    if (isRunning.getAndSet(true)) {
      LaserLogger.instance.i(TAG, "Feedback upload task is pending!")
      return
    }

    // The same logId tags this start event and the upload task built in handleResponse.
    val logId = IdGenerator.newId()
    Analytics.track(
      Analytics.Event(
        logId = logId,
        taskId = "0",
        mod = 0,
        sourceType = 0,
        status = 1,
        extra = mutableMapOf("task_from" to (request.savePath ?: ""), "task_type" to (request.backupPath ?: ""))
      )
    )
    val params = ReportClient.ReportParams().apply {
      setAppKey(LaserConfig.getFawkesAppKey())
      setMid(request.requestId)
      setAccessKey(request.name)
      setBuvid(request.url)
      setTaskId(0)
      setStatus(4)
      setErrorMsg("收到任务")
      setUrl("")
      setTaskType(request.backupPath)
    }
    val reportClient = ReportClient()
    reportClient.reportTaskWithAuth(params,
      object : LaserCallback() {
        override fun onError(error: Throwable?) {
          LaserLogger.instance.e(TAG, "doUpload/onError: $error")
          // Every failure path must end in FeedbackCallback, otherwise isRunning stays true and
          // every later run returns early.
          FeedbackCallback().onFailure(0, "上传失败")
        }

        @SuppressLint("CommitPrefEdits")
        override fun onSuccess(response: String?) {
          LaserLogger.instance.i(TAG, "doUpload/onSuccess: response = $response")
          response?.takeIf { it.isNotEmpty() }?.also {
            handleResponse(logId, it)
          } ?: run {
            LaserLogger.instance.w(TAG, "doUpload response is empty")
            FeedbackCallback().onFailure(0, "上传失败")
          }
        }
      })
  }

  private fun handleResponse(logId: String, response: String) {
    // Malformed JSON and a missing data object both end in onFailure and return without starting
    // an upload.
    val dataObj = try {
      val payload = JSONObject(response)
      payload.optJSONObject("data")
    } catch (e: JSONException) {
      e.printStackTrace()
      null
    } ?: run {
      FeedbackCallback().onFailure(0, "上传失败")
      return
    }
    // optInt yields 0 when task_id is absent, so the upload then carries taskid "0".
    val taskId = dataObj.optInt("task_id").toString()
    val startTime = System.currentTimeMillis()
    val task = LaserUploadTask.TaskBuilder()
      .setLogId(logId)
      .setMode(0)
      .setBody(
        LaserBody().apply {
          date = request.tag
          this.taskid = taskId
        }
      )
      .setStartTime(startTime)
      .setType(0)
      .setTimestamp(request.requestId)
      .setSdkVersion(request.name)
      .setClientInfo(request.url)
      .setAttachments(request.files)
      .setTaskFrom(request.savePath)
      .setTaskType(request.backupPath)
      .setListener(FeedbackCallback())
      .setAttachedOnly(request.isForceUpload)
      .build()
    // Start the new task that uploads the attachments.
    Task.BACKGROUND_EXECUTOR.execute(LaserUploadTask.TaskStarter(task))
  }

  private class FeedbackCallback : UploadListener {
    override fun onSuccess(code: Int, message: String) {
      // Clearing the flag before notifying lets a listener start a new run from inside its
      // callback.
      isRunning.getAndSet(false)

      synchronized(pendingCallbacks) {
        pendingCallbacks.forEach {
          it.onSuccess(code, message)
        }
        pendingCallbacks.clear()
      }
    }

    override fun onFailure(code: Int, message: String) {
      isRunning.getAndSet(false)

      synchronized(pendingCallbacks) {
        pendingCallbacks.forEach {
          it.onFailure(code, message)
        }
        pendingCallbacks.clear()
      }
    }
  }

  companion object {
    private const val TAG = "FawkesLaser.FeedbackUploadTask"
    private var isRunning: AtomicBoolean = AtomicBoolean(false)
    private var pendingCallbacks: MutableSet<UploadListener> = LinkedHashSet()
  }
}

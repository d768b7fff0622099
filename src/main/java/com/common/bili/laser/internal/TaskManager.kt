/*
 * Keeps upload tasks in a database so they can be run again after a restart. addTask stores a task
 * as a TaskEntity. initialize starts StartupTask, which loads this process's rows and runs each
 * one through TaskRunnable. Each rebuilt task carries TaskRemoveCallback, which deletes its row
 * and zip file on both success and failure.
 */
package com.common.bili.laser.internal

import android.content.Context
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import bolts.Task
import com.common.bili.laser.api.LaserClient
import com.common.bili.laser.internal.db.LaserDatabase
import com.common.bili.laser.model.LaserBody
import java.io.File
import java.util.concurrent.CopyOnWriteArraySet
import report.Analytics
import app.task.TaskDao
import app.task.TaskEntity

internal object TaskManager {

  private const val TAG = "FawkesLaser.TaskManager"

  /**
   * Opened lazily on first use, from LaserClient's context at that moment.
   */
  private val mTaskDao: TaskDao by lazy {
    LaserDatabase.getInstance(LaserClient.getContext()).taskDao()
  }

  private val pendingTasks = CopyOnWriteArraySet<LaserUploadTask>()

  /**
   * Rebuilds a task from a row by reversing asTaskEntity's mapping: mid becomes timestamp,
   * accessKey becomes sdkVersion and buvid becomes clientInfo. The start time is the replay time.
   */
  private fun buildTask(entity: TaskEntity): LaserUploadTask {
    return LaserUploadTask.TaskBuilder()
      .setTimestamp(entity.mid)
      .setSdkVersion(entity.accessKey)
      .setClientInfo(entity.buvid)
      .setStartTime(System.currentTimeMillis())
      .setMode(entity.mode)
      .setType(entity.type)
      .setLogId(entity.logId)
      .setBody(
        LaserBody().apply {
          taskid = entity.taskId
          date = entity.date
          mid = entity.mid
          accessKey = entity.accessKey ?: ""
          buvid = entity.buvid ?: ""
        }
      )
      .setTaskFrom(entity.taskFrom)
      .setTaskType(entity.taskType)
      .setAttachments(entity.files?.split(",")?.map { File(it) } ?: emptyList())
      .setListener(TaskRemoveCallback(entity))
      .build()
  }

  private fun removeTask(taskId: String, filePath: String?) {
    LaserLogger.instance.i(TAG, "removeTask: taskId = $taskId, filePath = $filePath")
    // The file goes first and then the row; if deleting the file throws, the row remains and the
    // error is only logged.
    runCatching {
      filePath?.also {
        File(it).takeIf { file -> file.exists() }?.delete()
      }
      mTaskDao.deleteTask(taskId)
    }.getOrElse {
      LaserLogger.instance.e(TAG, "removeTask", it)
    }
  }

  @WorkerThread
  fun addTask(task: LaserUploadTask) {
    LaserLogger.instance.i(TAG, "addTask: task = ${task.body}")
    runCatching {
      // Failures from the insert are logged and swallowed, so callers never see them.
      mTaskDao.insertTasks(listOf(task.asTaskEntity()))
    }.getOrElse {
      LaserLogger.instance.e(TAG, "addTask", it)
    }
  }

  fun addPendingTask(task: LaserUploadTask) {
    LaserLogger.instance.i(TAG, "addPendingTask: task = ${task.body}")
    pendingTasks.add(task)
  }

  @AnyThread
  fun scheduleRemoveTask(taskId: String, filePath: String?) {
    // Hands removeTask to the background executor so callers on any thread avoid the blocking
    // delete.
    Task.BACKGROUND_EXECUTOR.execute { removeTask(taskId, filePath) }
  }

  private class StartupTask(private val context: Context) : Runnable {

    override fun run() {
      runCatching {
        // A null process name skips loading entirely; otherwise each stored row becomes its own
        // background job.
        ProcessNameCache.getProcessName(context)?.let {
          mTaskDao.getTasksByProcessName(it).forEach { entity ->
            Task.BACKGROUND_EXECUTOR.execute(TaskRunnable(entity))
          }
        }
      }.getOrElse {
        LaserLogger.instance.e(TAG, "StartupTask/run", it)
      }
    }
  }

  private class TaskRunnable(private val entity: TaskEntity) : Runnable {

    override fun run() {
      // The replay event reuses the stored logId and taskId, so it matches the events of the
      // task's first run.
      Analytics.track(
        Analytics.Event(
          logId = entity.logId,
          taskId = entity.taskId,
          mod = entity.mode,
          sourceType = entity.type,
          status = 6,
          extra = mutableMapOf("task_from" to (entity.taskFrom ?: ""), "task_type" to (entity.taskType ?: "")),
        )
      )

      buildTask(entity).run()
    }
  }

  private class TaskRemoveCallback(private val entity: TaskEntity) : UploadListener {

    override fun onSuccess(code: Int, message: String) {
      scheduleRemoveTask(entity.taskId, entity.filePath)
    }

    override fun onFailure(code: Int, message: String) {
      scheduleRemoveTask(entity.taskId, entity.filePath)
    }
  }

  fun initialize(context: Context) {
    LaserConfig.getNetworkMonitor().attachHostProvider(EmptyCallback.instance)

    // Load the stored tasks of this process from the database.
    Task.BACKGROUND_EXECUTOR.execute(StartupTask(context))
  }
}

/*
 * Maps an upload task onto a TaskEntity row for TaskManager. It joins the attachments' absolute
 * paths with commas and records the current process name, which is null when no context exists.
 */
@file:JvmName("TaskManagerKt")

package com.common.bili.laser.internal

import com.common.bili.laser.api.LaserClient
import app.task.TaskEntity

internal fun LaserUploadTask.asTaskEntity(): TaskEntity {
    return TaskEntity(
      taskId = body.taskid,
      logId = logId,
      mid = timestamp,
      accessKey = sdkVersion,
      buvid = clientInfo,
      date = body.date,
      files = attachments?.joinToString(",") { it.absolutePath },
      mode = mode,
      filePath = zipFile.absolutePath,
      type = type,
      taskFrom = taskFrom,
      taskType = taskType,
      processName = LaserClient.getContext()?.let { ProcessNameCache.getProcessName(it) }
    )
  }

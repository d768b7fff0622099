@file:JvmName("TaskManagerKt")

package com.common.bili.laser.internal

import com.common.bili.laser.api.LaserClient
import app.task.TaskEntity

/**
 * Mirror of buildTask's field mapping. Attachments become absolute paths joined by commas.
 */
internal fun LaserUploadTask.asTaskEntity(): TaskEntity {
    return TaskEntity(
      taskId = body.taskid,
      taskUuid = logId,
      mid = timestamp,
      accessKey = sdkVersion,
      buvid = clientInfo,
      date = body.date,
      attaches = attachments?.joinToString(",") { it.absolutePath },
      laserType = mode,
      filePath = zipFile.absolutePath,
      taskSource = type,
      taskFrom = taskFrom,
      taskType = taskType,
      processName = LaserClient.getContext()?.let { ProcessNameCache.getProcessName(it) }
    )
  }

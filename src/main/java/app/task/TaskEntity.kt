package app.task

/**
 * A laser upload task waiting in the `task` table (TaskDao). taskUuid holds the task's log id,
 * attaches its extra files joined by ",", laserType its mode and taskSource its type.
 */
data class TaskEntity(
    val taskId: String,
    val taskUuid: String? = null,
    val mid: Long = 0L,
    val buvid: String? = null,
    val accessKey: String? = null,
    val date: String? = null,
    val attaches: String? = null,
    val laserType: Int = 0,
    val filePath: String? = null,
    val taskSource: Int = 0,
    val taskFrom: String? = null,
    val taskType: String? = null,
    val taskFlag: Int = 0,
    val processName: String? = null
)

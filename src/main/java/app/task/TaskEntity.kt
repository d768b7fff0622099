package app.task

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A stored log-upload task, one row of table `task`. */
@Entity(tableName = "task")
data class TaskEntity(
    @PrimaryKey @ColumnInfo(name = "task_id") val taskId: String,
    @ColumnInfo(name = "task_uuid") val logId: String?,
    @ColumnInfo(name = "mid") val mid: Long,
    @ColumnInfo(name = "buvid") val buvid: String?,
    @ColumnInfo(name = "access_key") val accessKey: String?,
    @ColumnInfo(name = "date") val date: String?,
    @ColumnInfo(name = "attaches") val files: String?,
    @ColumnInfo(name = "laser_type") val mode: Int,
    @ColumnInfo(name = "file_path") val filePath: String?,
    @ColumnInfo(name = "task_source") val type: Int,
    @ColumnInfo(name = "task_from") val taskFrom: String?,
    @ColumnInfo(name = "task_type") val taskType: String?,
    @ColumnInfo(name = "task_flag") val taskFlag: Int = 0,
    @ColumnInfo(name = "process_name") val processName: String?
)

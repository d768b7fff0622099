/*
 * Flattens an Event into a string map and reports it through LaserConfig.trackT under
 * "laser.task.track", with a callback that does nothing.
 */
package report

import androidx.core.util.Consumer
import com.common.bili.laser.internal.LaserConfig

/**
 * Progress of a laser task (received, started, uploaded, failed...), handed to the config's trackT.
 */
object Analytics {

    data class Event(
        val logId: String?,
        val taskId: String,
        val mod: Int,
        val sourceType: Int,
        val status: Int? = null,
        val errorCode: Int? = null,
        val extra: Map<String, String> = emptyMap()
    )

    @JvmStatic
    fun track(event: Event) {
        /**
         * The fixed keys are set after extra is copied, so an extra entry named, say, "task_id" is
         * overwritten. status and error_code are added only when they are non-null, and a null
         * logId becomes an empty string.
         */
        val params = event.extra.toMutableMap()
        params["log_id"] = event.logId ?: ""
        params["task_id"] = event.taskId
        params["mod"] = event.mod.toString()
        params["source_type"] = event.sourceType.toString()
        event.status?.let { params["status"] = it.toString() }
        event.errorCode?.let { params["error_code"] = it.toString() }
        LaserConfig.trackT(false, "laser.task.track", params, Consumer { })
    }
}

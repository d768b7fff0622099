/*
 * Caps concurrent file uploads at MAX_LIMIT (three). A task added while three are active waits in
 * a first-in-first-out queue; otherwise it is recorded as active and submitted to its provider's
 * executor. Each task reports its end through finishTask, which drops it from the active list and
 * starts queued tasks until the cap is reached again. Every method synchronizes on the one shared
 * instance, so both lists change under a single lock.
 */
package com.bilibili.upos.fileupload

import com.bilibili.upos.videoupload.UploadProvider
import com.bilibili.upos.videoupload.utils.LogUtils
import java.util.concurrent.ExecutorService

class FileUploadManager private constructor() {

    /**
     * Tasks submitted to an executor and not yet passed to finishTask; its size is what MAX_LIMIT
     * is checked against.
     */
    private val activeTasks: MutableList<FileUploadTask> = mutableListOf()
    /**
     * Queue order is kept because promotion always takes index 0.
     */
    private val waitingTasks: MutableList<FileUploadTask> = mutableListOf()

    @Synchronized
    private fun getExecutor(provider: UploadProvider): ExecutorService {
        return provider.threadPoolExecutor()
    }

    @Synchronized
    private fun promoteWaitingTasks() {
        if (activeTasks.size >= MAX_LIMIT) {
            LogUtils.logError("promoteCalls fail size=" + activeTasks.size)
            return
        }
        if (waitingTasks.isEmpty()) {
            LogUtils.logError("promoteCalls fail waitingList.isEmpty()")
            return
        }
        // Example: after a finish leaves 2 active and 4 waiting, the first start makes 3 active
        // and the loop breaks with 3 still waiting.
        while (waitingTasks.size > 0) {
            val waitingTask = waitingTasks.removeAt(0)
            startTask(waitingTask)
            if (activeTasks.size >= MAX_LIMIT) {
                LogUtils.logError("promoteCalls fail waitingList.isEmpty()")
                break
            }
        }
        LogUtils.logInfo("promoteCalls end " + waitingTasks.size)
    }

    @Synchronized
    private fun startTask(task: FileUploadTask) {
        activeTasks.add(task)
        // Relies on info and provider being non-null; build rejects an empty path or a missing
        // provider, so tasks from the Builder have both.
        getExecutor(task.getFileUploadInfo()!!.provider!!).submit { task.runTask() }
    }

    @Synchronized
    fun addUploadTask(task: FileUploadTask) {
        if (activeTasks.size >= MAX_LIMIT) {
            waitingTasks.add(task)
        } else {
            startTask(task)
        }
    }

    @Synchronized
    fun cancelUploadTask(task: FileUploadTask) {
        if (waitingTasks.contains(task)) {
            waitingTasks.remove(task)
        } else {
            // An active task is cancelled on its executor; its cancel callback then calls
            // finishTask, which frees its slot.
            getExecutor(task.getFileUploadInfo()!!.provider!!).submit { task.cancelTask() }
        }
    }

    @Synchronized
    fun finishTask(task: FileUploadTask) {
        // remove yields false for a task that is not active, and promotion still runs.
        LogUtils.logInfo("finishTask remove=" + activeTasks.remove(task))
        promoteWaitingTasks()
    }

    companion object {

        private const val MAX_LIMIT = 3

        /**
         * One manager is created on first access and shared by all tasks.
         */
        val instance: FileUploadManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            FileUploadManager()
        }
    }
}

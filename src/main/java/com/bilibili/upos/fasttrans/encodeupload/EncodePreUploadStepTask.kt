/*
 * Runs a preupload step that first uploads a separate meta file, then runs the normal preupload. A
 * second UpOS task uploads that file, and its first step probes the encoded source file.
 * delegateDoStep returns StepResultWrap(2) at once, and the real result arrives later through
 * uploadStepResult. A one-shot flag lets the original step run only once, and the meta file and
 * task are removed after the meta task succeeds or fails.
 */
package com.bilibili.upos.fasttrans.encodeupload

import android.content.Context
import org.apache.commons.io.FileUtils
import com.bilibili.upos.videoupload.UpOSTask
import com.bilibili.upos.videoupload.UploadTaskInfo
import com.bilibili.upos.videoupload.callback.DefaultUploadCallback
import com.bilibili.upos.videoupload.callback.UploadTaskInterceptor
import com.bilibili.upos.videoupload.internal.IStepTask
import com.bilibili.upos.videoupload.internal.PreuploadStepTask
import com.bilibili.upos.videoupload.internal.StepResultWrap
import com.bilibili.upos.videoupload.utils.LogUtils
import com.bilibili.upos.videoupload.utils.UploadUtils
import java.io.File

internal class EncodePreUploadStepTask(context: Context, info: UploadTaskInfo) :
    PreuploadStepTask(context, info) {

    /**
     * Callbacks are cleared before deletion so the finished meta task reports nothing more; the
     * safe calls tolerate a task that was never built.
     */
    private fun afterMetaUpload(task: UpOSTask?, metaPath: String) {
        LogUtils.logInfo("encode Upload afterMetaUpload metaPath=${metaPath}")
        task?.clearUploadCallback()
        FileUtils.deleteQuietly(File(metaPath))
        task?.delete()
    }

    private fun doMetaUploadTask() {
        LogUtils.logInfo("encode Upload doMetaUploadTask")
        val metaPath =
            UploadUtils.createFile(mContext, "video_upload", "bvc_meta_${System.currentTimeMillis()}.txt")
        // With no meta file there is nothing to upload, so the preupload runs synchronously on the
        // current thread.
        if (metaPath.isNullOrEmpty()) {
            doOriginTask()
            return
        }
        var mTask: UpOSTask? = null
        mTask = UpOSTask.Builder(mContext, metaPath)
            .setTaskInterceptor(object :
                UploadTaskInterceptor {
                override fun intercept(context: Context, info: UploadTaskInfo): IStepTask {
                    return mTaskInfo.stepTaskFactory.createEncodeMetaProbeStepTask(context, info, mTaskInfo.filePath)
                }
            })
            .setProvider(mTaskInfo.uploadProvider)
            .setProfile(mTaskInfo.metaProfile)
            .build()
        // Cleared before starting so an earlier URL is never reused; continueMetaUpload sets it
        // from the meta task.
        mTaskInfo.metaUrl = null
        mTask?.addUploadCallback(object : DefaultUploadCallback() {
            // Progress and then success or failure can each call continueMetaUpload, so this flag
            // keeps doOriginTask to a single run.
            var hasDoNextStep = false

            fun continueMetaUpload(info: UploadTaskInfo?) {
                LogUtils.logInfo("encode Upload continueMetaUpload hasDoNextStep=${hasDoNextStep} metaUrl=${info?.uposUri}")
                if (!hasDoNextStep) {
                    mTaskInfo.metaUrl = info?.uposUri
                    hasDoNextStep = true
                    doOriginTask(true)
                }
            }

            // Failure still continues the original upload; metaUrl then takes whatever uposUri the
            // failed task holds, possibly null.
            override fun onFail(info: UploadTaskInfo?, code: Int) {
                super.onFail(info, code)
                continueMetaUpload(info)
                afterMetaUpload(mTask, metaPath)
            }

            override fun onProgress(info: UploadTaskInfo?, progress: Float) {
                super.onProgress(info, progress)
                // This continues early once a URI exists or the task is past step 1. For example,
                // currentStep 2 with no URI yet still triggers, while a null info gives -1 and
                // waits.
                if (!info?.uposUri.isNullOrEmpty() || (info?.currentStep ?: -1) > 1) {
                    continueMetaUpload(info)
                }
            }

            override fun onSuccess(info: UploadTaskInfo?, result: String?) {
                super.onSuccess(info, result)
                continueMetaUpload(info)
                afterMetaUpload(mTask, metaPath)
            }
        })
        mTask?.start()
    }

    private fun doOriginTask(needThread: Boolean = false) {
        LogUtils.logInfo("encode Upload doOriginTask needThread=${needThread}")
        if (needThread) {
            // When reached from a meta-task callback, doStep runs on the provider's executor
            // instead of the callback's thread.
            mTaskInfo.uploadProvider.threadPoolExecutor().execute {
                uploadStepResult(doStep())
            }
        } else {
            uploadStepResult(doStep())
        }
    }

    /**
     * Only starts the meta upload; the original step's result is reported later by doOriginTask.
     */
    override fun delegateDoStep(): StepResultWrap {
        doMetaUploadTask()
        return StepResultWrap(2)
    }
}

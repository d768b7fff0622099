/*
 * Runs one file upload described by a Builder's profile, path and provider. runTask, run on the
 * manager's executor, asks UploadStepFactory for a step with this task as its IStepCallback and
 * starts it. Step results arrive through onFail, onProgress and onSuccess and are posted to the
 * main looper, where registered FileUploadCallbacks are called under the task's lock. A fail, a
 * cancel or a step 2 success clears the callbacks and calls FileUploadManager.finishTask so queued
 * tasks can start; step 1 is the pre-upload and step 2 the file put.
 */
package com.bilibili.upos.fileupload

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import androidx.annotation.Keep
import com.bilibili.upos.fileupload.bean.FileUploadInfo
import com.bilibili.upos.fileupload.callback.FileUploadCallback
import com.bilibili.upos.fileupload.callback.IStepCallback
import com.bilibili.upos.fileupload.factory.UploadStepFactory
import com.bilibili.upos.fileupload.step.IUploadStep
import com.bilibili.upos.videoupload.UploadProvider
import com.bilibili.upos.videoupload.utils.LogUtils
import com.bilibili.upos.videoupload.utils.UploadUtils

/**
 * 1、预上传
 * 2、上传文件
 */
@Keep
class FileUploadTask private constructor(private val mBuilder: Builder) : IStepCallback {

    /**
     * Guarded by this task's monitor; a callback already present is not added twice.
     */
    private val mCallbacks = mutableListOf<FileUploadCallback>()
    /**
     * Posting through this handler moves every callback onto the main thread, whichever thread the
     * step reports from.
     */
    private val mMainHandler: Handler
    /**
     * Set when runTask begins; the fail, cancel and success log lines measure total duration from
     * it.
     */
    private var startTime: Long = 0
    /**
     * Start of the current stage; reset when step 1 succeeds.
     */
    private var lastStartTime: Long = 0

    fun getFileUploadInfo(): FileUploadInfo? {
        return fileUploadInfo
    }

    /**
     * Null only when the builder's path is empty, in which case runTask reports failure with step
     * 1 and code 2.
     */
    private var fileUploadInfo: FileUploadInfo? = createUploadInfo(mBuilder)
    /**
     * Stays null until runTaskImpl runs, so cancelTask before that still reports a cancel but has
     * no step to stop.
     */
    private var mUploadStep: IUploadStep? = null

    init {
        mMainHandler = Handler(Looper.getMainLooper())
    }

    @Synchronized
    fun addUploadCallback(callback: FileUploadCallback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback)
        }
    }

    @Synchronized
    fun removeUploadCallback(callback: FileUploadCallback) {
        mCallbacks.remove(callback)
    }

    private fun callbackUploadCancel(info: FileUploadInfo?) {
        mMainHandler.post {
            // Holding the same monitor as the @Synchronized add and remove methods keeps the list
            // from changing during iteration; clearCallbacks re-enters this lock.
            synchronized(this@FileUploadTask) {
                for (callback in mCallbacks) {
                    callback?.onCancel(info)
                }
                clearCallbacks()
                LogUtils.logInfo("callbackUploadCancel stepString=" + 0 + ",errorMsg=" + "cancel" + ",cosTime=" + (SystemClock.elapsedRealtime() - startTime))
                // Runs on the main thread while holding the task lock, then takes the manager
                // lock.
                FileUploadManager.instance.finishTask(this@FileUploadTask)
            }
        }
    }

    private fun callbackUploadFail(info: FileUploadInfo?, step: Int, errorCode: Int) {
        mMainHandler.post {
            synchronized(this@FileUploadTask) {
                for (callback in mCallbacks) {
                    callback?.onFail(info, errorCode)
                }
                clearCallbacks()

                // Example: step 1 with code 3 logs "pre_upload" and "server_fail".
                val stepString = getStepString(step)
                val errorMsg = getErrorMsg(errorCode)
                val costTime = SystemClock.elapsedRealtime() - startTime
                LogUtils.logInfo("reportFileUploadResult stepString=$stepString,errorMsg=$errorMsg,cosTime=$costTime")
                FileUploadManager.instance.finishTask(this@FileUploadTask)
            }
        }
    }

    private fun callbackUploadProgress(info: FileUploadInfo?, progress: Float) {
        mMainHandler.post {
            synchronized(this@FileUploadTask) {
                for (callback in mCallbacks) {
                    callback?.onProgress(info, progress)
                }
            }
        }
    }

    private fun callbackUploadStart(info: FileUploadInfo?) {
        mMainHandler.post {
            synchronized(this@FileUploadTask) {
                for (callback in mCallbacks) {
                    callback?.onStart(info)
                }
            }
        }
    }

    private fun callbackUploadSuccess(step: Int, info: FileUploadInfo?, s: String?) {
        mMainHandler.post {
            synchronized(this@FileUploadTask) {
                for (callback in mCallbacks) {
                    callback?.onSuccess(info, s)
                }
                clearCallbacks()

                val stepString = getStepString(step)
                LogUtils.logInfo("callbackUploadSuccess time=" + (SystemClock.elapsedRealtime() - startTime) + "," + startTime + "," + SystemClock.elapsedRealtime())
                FileUploadManager.instance.finishTask(this@FileUploadTask)
            }
        }
    }

    @Synchronized
    private fun clearCallbacks() {
        mCallbacks.clear()
    }

    private fun createUploadInfo(builder: Builder): FileUploadInfo? {
        var fileUploadInfo: FileUploadInfo? = null
        if (!TextUtils.isEmpty(builder.filePath)) {
            fileUploadInfo = FileUploadInfo()
            fileUploadInfo.filePath = builder.filePath
            fileUploadInfo.profile = builder.profile
            fileUploadInfo.fileSize = UploadUtils.getFileLength(builder.filePath)
            fileUploadInfo.fileName = UploadUtils.getFileName(builder.filePath)
            fileUploadInfo.taskId = fileUploadInfo.generateId()
            fileUploadInfo.provider = builder.uploadProvider
        }
        return fileUploadInfo
    }

    private fun runTaskImpl(info: FileUploadInfo?) {
        callbackUploadStart(info)
        mUploadStep = UploadStepFactory.INSTANCE.createNormalUploadStep(info, this)
        mUploadStep!!.start()
    }

    fun cancelTask() {
        // The cancel is reported whether or not a step had been created.
        mUploadStep?.cancel()
        callbackUploadCancel(fileUploadInfo)
    }

    fun runTask() {
        startTime = SystemClock.elapsedRealtime()
        lastStartTime = startTime
        val info = fileUploadInfo
        if (info == null) {
            // Step 1 and code 2 log as "pre_upload" and "file_not_exist".
            callbackUploadFail(info, 1, 2)
        } else {
            runTaskImpl(info)
        }
    }

    private fun getErrorMsg(errorCode: Int): String {
        // Any code other than 1 to 4 gives an empty message.
        return when (errorCode) {
            2 -> "file_not_exist"
            4 -> "inner_fail"
            1 -> "no_net"
            3 -> "server_fail"
            else -> ""
        }
    }

    private fun getStepString(step: Int): String {
        // Every step other than 1 is named "file_put".
        return if (step == 1) {
            "pre_upload"
        } else {
            "file_put"
        }
    }

    override fun onFail(step: Int, errorCode: Int) {
        fileUploadInfo?.apply {
            callbackUploadFail(this, step, errorCode)
        }
    }

    override fun onProgress(progress: Float) {
        fileUploadInfo?.apply {
            callbackUploadProgress(this, progress)
        }
    }

    /**
     * Only a step 2 success ends the task; an empty result string there becomes failure code 4
     * ("inner_fail"). Other steps only log and leave the task running.
     */
    override fun onSuccess(step: Int, s: String?) {
        callbackUploadSuccessForReport(step, fileUploadInfo)
        if (step == 2) {
            fileUploadInfo?.apply {
                if (TextUtils.isEmpty(s)) {
                    callbackUploadFail(this, step, 4)
                } else {
                    callbackUploadSuccess(step, this, s)
                }
            }
        } else {
            LogUtils.logError("onSuccess step=$step")
        }
    }

    /**
     * When step 1 succeeds, lastStartTime moves to now so the next stage is timed from here.
     */
    private fun callbackUploadSuccessForReport(step: Int, info: FileUploadInfo?) {
        val stepString = getStepString(step)
        val lastTime = SystemClock.elapsedRealtime() - lastStartTime
        if (step == 1) {
            // 记录分阶段上传的起始时间
            lastStartTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * build returns null when the profile or path is empty or no provider was set.
     */
    class Builder {

        private var profileField: String = ""
        val profile: String
            get() {
                return profileField
            }

        private var filePathField: String = ""
        val filePath: String
            get() {
                return filePathField
            }

        private var uploadProviderField: UploadProvider? = null
        val uploadProvider: UploadProvider?
            get() {
                return uploadProviderField
            }

        fun setProfile(profile: String): Builder {
            profileField = profile
            return this
        }

        fun setFilePath(filePath: String): Builder {
            filePathField = filePath
            return this
        }

        @JvmName("setUploadProvider")
        fun withUploadProvider(uploadProvider: UploadProvider): Builder {
            this.uploadProviderField = uploadProvider
            return this
        }

        /**
         * Same as withUploadProvider but returns nothing, so it cannot be chained.
         */
        fun setUploadProvider(uploadProvider: UploadProvider) {
            this.uploadProviderField = uploadProvider
        }

        fun build(): FileUploadTask? {
            if (TextUtils.isEmpty(profileField)) {
                return null
            }
            if (TextUtils.isEmpty(filePathField)) {
                return null
            }
            if (uploadProviderField == null) {
                return null
            }
            return FileUploadTask(this)
        }
    }

}

/*
 * Wires LaserClient into the app: init builds a config provider that reads version, app and
 * network settings live from Foundation and OkHttpClientWrapper, and gives LaserClient a
 * log-zipping provider and an uploader. doUpload later submits a request carrying the account mid
 * and the buvid. Uploads go through UposFileUploader, which reuses or creates an UpOSTask for the
 * file path, uploads it with the feedback/android profile and reports the outcome to the listener
 * it was given. UpOSUploadProvider supplies that task with the app identity, the account token and
 * the bolts background executor.
 */
package com.bilibili.pangu.application

import android.app.Application
import android.text.TextUtils
import androidx.core.util.Consumer
import bolts.Task
import com.bilibili.api.BiliConfig
import com.bilibili.lib.buvid.BuvidHelper
import com.bilibili.lib.foundation.Apps
import com.bilibili.lib.foundation.Foundation
import com.bilibili.lib.okhttp.OkHttpClientWrapper
import com.bilibili.lib.upos.tracker.NeuronUpOSTracker
import com.bilibili.nativelibrary.LibBili
import com.bilibili.okretro.interceptor.DefaultRequestInterceptor
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.upos.videoupload.UpOSTask
import com.bilibili.upos.videoupload.UploadProvider
import com.bilibili.upos.videoupload.UploadTaskInfo
import com.bilibili.upos.videoupload.callback.DefaultUploadCallback
import com.bilibili.upos.videoupload.db.UploadTaskDao
import com.common.bili.laser.api.FileUploader
import com.common.bili.laser.api.LaserClient
import com.common.bili.laser.internal.LaserConfig.LaserConfigProvider
import com.common.bili.laser.internal.LaserConfig.LaserConfigProvider.LogFileProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import tv.danmaku.android.log.BLog
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.UUID
import java.util.concurrent.ExecutorService

object LaserHelper {

    /**
     * Profile set on every upload task; enqueue also turns off profile merging for it.
     */
    private const val UPOS_PROFILE = "feedback/android"

    /**
     * Passes the current account mid and the buvid to LaserClient.enqueue, with the other three
     * arguments null.
     */
    fun doUpload() {
        LaserClient.enqueue(
            PanguAccount.getMid(),
            null,
            BuvidHelper.getBuvid(),
            null,
            null)
    }

    fun init(application: Application) {
        // Each getter reads its value on every call, so LaserClient sees the Foundation data
        // current at the time it asks.
        val configSupplierDelegate = object : LaserConfigProvider {

            override fun getVersionCode(): Int {
                return Foundation.instance().apps.versionCode
            }

            fun getVersionName(): String {
                return Foundation.instance().apps.versionName
            }

            fun getAppKey(): String {
                return BiliConfig.getAppKey()
            }

            override fun getMobiApp(): String? {
                return Foundation.instance().apps.mobiApp
            }

            override fun getFawkesAppKey(): String? {
                return Foundation.instance().apps.fawkesAppKey
            }

            // Returns a new empty map on every call, so no actions are registered.
            override fun getActionMap(): Map<String, Consumer<Any>>? {
                return HashMap()
            }

            override fun getOkhttpClient(): OkHttpClient? {
                return OkHttpClientWrapper.get()
            }

            override fun getLogFileProvider(): LogFileProvider {
                return createLogFileProvider()
            }

            // Builds a new uploader with a fresh UpOSUploadProvider on each call; nothing is
            // cached between uploads.
            override fun getFileUploader(): FileUploader {
                return UposFileUploader(UpOSUploadProvider())
            }

            fun signQuery(map: MutableMap<String, String>): String {
                return LibBili.signQuery(map).toString()
            }

            // Runs each LaserClient request through a new DefaultRequestInterceptor and returns
            // the resulting request.
            override fun handleRequest(request: Request): Request {
                return DefaultRequestInterceptor().intercept(request)
            }
        }
        // UpOSTask is set up with the Foundation app and a NeuronUpOSTracker before LaserClient
        // receives the provider whose uploader builds UpOSTask instances.
        UpOSTask.init(Foundation.instance().app, NeuronUpOSTracker())
        LaserClient.init(application, configSupplierDelegate)
    }

    /**
     * Adapts UpOSTask to LaserClient's FileUploader: one task per file path, whose callbacks
     * become the listener's success, cancel or failure calls.
     */
    class UposFileUploader(private val uploadProvider: UploadProvider) : FileUploader {

        override fun enqueue(request: FileUploader.Request, callback: FileUploader.Listener) {
            // Looks up stored tasks for the same file path; only the first match is reused, and a
            // null or empty result leads to a new task.
            val dao: UploadTaskDao = UploadTaskDao.instance(request.context)
            val uploadingList: List<UploadTaskInfo>? = dao.queryTaskByFilePath(
                request.filePath
            )
            val uploadingTask = uploadingList?.firstOrNull()

            val taskBuilder = when {
                uploadingTask != null -> {
                    // If a task already exists for this file, use its id to build a task that continues
                    // the previous task session.
                    UpOSTask.Builder(request.context, UUID.fromString(uploadingTask.id))
                }
                else -> {
                    UpOSTask.Builder(request.context, request.filePath)
                }
            }

            // build may return null; that case is only logged, and enqueue returns without calling
            // the listener.
            val task: UpOSTask? = taskBuilder
                .setProvider(uploadProvider)
                .setProfile(UPOS_PROFILE)
                .disableMergeProfile(true)
                .build()

            if (task == null) {
                BLog.w("UpOSTask build task is null")
                return
            }
            // A reused task can still hold callbacks from an earlier enqueue, so they are cleared
            // first and only this callback reports.
            task.clearUploadCallback()
            task.addUploadCallback(object : DefaultUploadCallback() {
                override fun onSuccess(info: UploadTaskInfo?, url: String) {
                    // The task is deleted before the listener is told, on success and on failure
                    // alike.
                    task.delete()
                    callback.onSuccess(
                        FileUploader.Result(
                            replaceUposScheme(UPOS_UPLOAD_ENDPOINT, info?.uposUri ?: ""),
                            (info?.bucket ?: "") + (info?.key ?: "")
                        ), url)
                }

                override fun onFail(info: UploadTaskInfo?, code: Int) {
                    task.delete()
                    // Code 1 goes to onCancel only; onCancel yields Unit, so the elvis branch is
                    // skipped. Any other code goes to onFailure with the code run through
                    // mapErrorCode.
                    callback.takeIf { code == 1 }?.onCancel() ?: callback.onFailure(
                        FileUploader.Result(
                            replaceUposScheme(UPOS_UPLOAD_ENDPOINT, info?.uposUri ?: ""),
                            (info?.bucket ?: "") + (info?.key ?: "")
                        ), mapErrorCode(code))
                }

                private fun replaceUposScheme(moss: String, uposPath: String) = if (
                    TextUtils.isEmpty(moss) || TextUtils.isEmpty(uposPath)
                ) "" else uposPath.replace("upos://", "https:$moss/")
            })
            // Started only once the callback is attached, so its results reach the listener.
            task.start()
        }

        companion object {

            // UpOS error code -> laser uploader error code
            private val uploadErrorMapper = mapOf(
                1 to 9,
                2 to 10,
                3 to 11,
                4 to 12
            )

            /**
             * Written without a scheme so replaceUposScheme can prefix https:; an empty value
             * would make every result URL empty.
             */
            private const val UPOS_UPLOAD_ENDPOINT = "//upos-office.example"

            /**
             * Unknown codes fall back to 7; e.g. 3 gives 11 and 42 gives 7.
             */
            fun mapErrorCode(errorCode: Int) =
                uploadErrorMapper[errorCode] ?: 7
        }
    }

    /**
     * With no date it calls BLog.zippingLogFiles, otherwise zippingLogFilesByDate with that date;
     * both get the same first argument and the crash files, and an IOException reaches the caller.
     */
    @Throws(IOException::class)
    fun zipAllLogFiles(crashLogFiles: List<File>?, beforeDate: Date?): File {
        return if (beforeDate == null) {
            BLog.zippingLogFiles(17, crashLogFiles)
        } else {
            BLog.zippingLogFilesByDate(
                17,
                beforeDate,
                crashLogFiles
            )
        }
    }

    /**
     * Gives LaserClient no crash files, and get reorders its arguments into zipAllLogFiles.
     */
    private fun createLogFileProvider(): LogFileProvider {
        return object : LogFileProvider {

            override fun getCrashLogFiles(): List<File> = listOf()

            override fun get(beforeDate: Date?, crashLogFiles: List<File>?): File {
                return zipAllLogFiles(crashLogFiles, beforeDate)
            }
        }
    }

    private class UpOSUploadProvider : UploadProvider {
        /**
         * Captured once when the provider is built; since getFileUploader builds a provider per
         * call, each uploader sees the Apps instance of that moment.
         */
        private val appInfo: Apps = Foundation.instance().apps

        fun getAppInfo(): Apps {
            return appInfo
        }

        /**
         * Reports fawkesAppKey, not BiliConfig's app key.
         */
        override fun getAppKey(): String? {
            return appInfo.fawkesAppKey
        }

        override fun getMobiApp(): String? {
            return appInfo.mobiApp
        }

        override fun getVersionCode(): String {
            return appInfo.versionCode.toString()
        }

        override fun getVersionName(): String {
            return appInfo.versionName
        }

        override fun getAccessKey(): String {
            // With no token the access key is an empty string rather than null.
            return PanguAccount.getAccountToken()?.token ?: ""
        }

        override fun getMid(): Long {
            return PanguAccount.getMid()
        }

        /**
         * Shares the bolts background executor instead of owning a pool.
         */
        override fun threadPoolExecutor(): ExecutorService {
            return Task.BACKGROUND_EXECUTOR
        }

        override fun isFreeData(): Boolean {
            return false
        }

        /**
         * Signs the parameters through LibBili, as the config provider's signQuery does.
         */
        override fun signQuery(signedParams: MutableMap<String, String>) =
            LibBili.signQuery(signedParams).toString()
    }

}

/*
 * Static helpers for the tracing code's file I/O: building timestamped output paths under
 * BTrace.config.traceFileDirectory, creating files, copying streams, appending raw longs or text,
 * and closing streams quietly. The path builders only make the directory, and the file itself
 * appears when a writer first opens it. copyFile, copyToFile, close and writeToFile swallow
 * IOExceptions and signal failure by a false result or by doing nothing. storeDO rethrows as
 * RuntimeException, and createFile lets IOException propagate.
 */
package com.bilibili.lib.btrace.file

import android.os.Environment
import android.text.TextUtils
import com.bilibili.lib.btrace.BTrace
import java.io.Closeable
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale

public class FileUtil {

    public companion object {
        public const val TYPE_ANR: String = "anr"
        public const val TYPE_METHOD: String = "method"

        @JvmStatic
        @Throws(IOException::class)
        public fun createFile(path: String) {
            var file = File(path)
            if (!file.exists()) {
                // The file is created, along with any missing parent directories, only when
                // external storage reports MEDIA_MOUNTED; otherwise the call returns without
                // creating anything.
                if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                    var parentFile = file.parentFile
                    parentFile.mkdirs()
                    file.createNewFile()
                }
            }
        }

        /**
         * Any failure is discarded, including a null argument, whose !! exception is caught by the
         * same handler.
         */
        public fun close(closeable: Closeable?) {
            try {
                closeable!!.close()
            } catch (e: Exception) {
            }
        }

        /**
         * Returns true only if the whole copy finished. The source stream is opened and closed
         * here, and an IOException while opening or reading it yields false.
         */
        public fun copyFile(file: File?, fileCopy: File?): Boolean {
            var isSuccess = false
            try {
                isSuccess = FileInputStream(file).use {
                    copyToFile(it, fileCopy)
                }
            } catch (e: IOException) {
            }
            return isSuccess
        }

        /**
         * Replaces the target with the stream's remaining bytes and returns true on success; the
         * input stream is left open for the caller to close.
         */
        public fun copyToFile(inputSteam: InputStream, file: File?): Boolean {
            var isSuccess = false
            try {
                // An existing target is deleted and then recreated by the FileOutputStream below.
                // For a new target, the method returns false if there is no parent or the parent
                // path is an ordinary file.
                if (file!!.exists()) {
                    file.delete()
                } else {
                    val parentFile = file.parentFile ?: return false
                    if (!parentFile.exists()) {
                        parentFile.mkdirs()
                    } else if (!parentFile.isDirectory) {
                        return false
                    }

                    file.createNewFile()
                }
                val fout = FileOutputStream(file)
                try {
                    var total: Int
                    val bytes = ByteArray(4096)
                    // read returns -1 at end of stream, and each chunk of up to 4096 bytes is
                    // written as soon as it is read.
                    while (inputSteam.read(bytes).also { total = it } >= 0) {
                        fout.write(bytes, 0, total)
                    }
                } finally {
                    // fd.sync asks the OS to push the flushed bytes to storage; a sync failure is
                    // ignored so that the stream still gets closed.
                    fout.flush()
                    try {
                        fout.fd.sync()
                    } catch (e: IOException) {
                    }
                    fout.close()
                }
                // Reached only when no IOException escaped the copy, flush or close.
                isSuccess = true
            } catch (e: IOException) {
            }
            return isSuccess
        }

        @JvmStatic
        public fun initMessageFile(): String {
            // The timestamp has second resolution, so two calls within the same second return the
            // same path, and writers would share that file.
            val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val fileName = "${dateFormat}_messages.txt"
            val traceDir = File(BTrace.config.traceFileDirectory)
            if (!traceDir.exists()) {
                traceDir.mkdirs()
            }
            // The returned path is built from the config string, not from traceDir, and the file
            // itself is not created here.
            return "${BTrace.config.traceFileDirectory}/$fileName"
        }

        @JvmStatic
        public fun initTraceFile(type: String, extraInfo: String? = null): String {
            // A non-empty extraInfo gives "_extraInfo"; with none, method traces get "_<nanoTime>"
            // so several in one second stay distinct, and other types get no suffix. For example,
            // type anr with extraInfo main gives <timestamp>_main_anr.trace, and type anr alone
            // gives <timestamp>_anr.trace.
            var extraPlaceHolder = ""
            if (TextUtils.isEmpty(extraInfo)) {
                if (type == TYPE_METHOD) {
                    extraPlaceHolder = "_${System.nanoTime()}"
                }
            } else {
                extraPlaceHolder = "_$extraInfo"
            }
            val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val fileName = "$dateFormat${extraPlaceHolder}_$type.trace"
            val traceDir = File(BTrace.config.traceFileDirectory)
            if (!traceDir.exists()) {
                traceDir.mkdirs()
            }
            return "${BTrace.config.traceFileDirectory}/$fileName"
        }

        @JvmStatic
        public fun storeDO(path: String?, list: LinkedList<Long>) {
            // Opens in append mode, and each long is written as 8 big-endian bytes after any
            // existing content. Open or write failures surface as RuntimeException, and the stream
            // is closed either way.
            val out: DataOutputStream = try {
                DataOutputStream(FileOutputStream(path, true))
            } catch (e: IOException) {
                throw RuntimeException(e)
            }
            try {
                for (`val` in list) {
                    out.writeLong(`val`)
                }
            } catch (e: IOException) {
                throw RuntimeException(e)
            } finally {
                close(out)
            }
        }

        @JvmStatic
        public fun writeToFile(path: String, content: String?) {
            var mFileWriter: FileWriter
            try {
                val logFile = File(path)
                if (!logFile.exists()) {
                    // Creation is attempted only with external storage mounted; if the file still
                    // does not exist, the content is dropped silently.
                    if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                        logFile.parentFile.mkdirs()
                        logFile.createNewFile()
                    }
                }
                if (!logFile.exists()) {
                    return
                }
                // Append mode: content goes after any existing text, and write or close errors are
                // ignored.
                mFileWriter = FileWriter(path, true)
            } catch (e: IOException) {
                return
            }
            try {
                mFileWriter.write(content)
            } catch (e: IOException) {
            } finally {
                try {
                    mFileWriter.close()
                } catch (e: IOException) {
                }
            }
        }
    }
}

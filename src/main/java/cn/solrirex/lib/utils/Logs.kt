/*
 * Top-level logging helpers: extension functions on Any and Throwable build a tag from the
 * receiver's runtime class with tagName and a message from a lambda, then hand both to printLog.
 * printLog passes the text to the sink set by initLogs, or to android.util.Log when no sink is
 * set. Throwable variants add the stack trace from asLog. The "AndSend" variants also call report,
 * which forwards tag, throwable and sample rate to the report sink. Until initLogs sets that sink,
 * reports are dropped. The sampled variants drop messages at random while enableLogSample is true.
 */
package cn.solrirex.lib.utils

import android.os.Build
import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.math.min
import kotlin.random.Random

/**
 * Android专用打印工具类
 *
 * 用于打印日志，抛出的异常，及错误的输出.
 *
 * 相关注意事项
 *
 * TAG:日志标签，最好为"LOG_"+模块名称(eg. LOG_SYS, LOG_PAY(支付))
 * MSG:打印信息,最好为一个计算结果
 */
private const val MAX_LOG_LENGTH = 4000

/**
 * printLog shortens tags longer than this only on Android versions below O.
 */
private const val MAX_TAG_LENGTH = 45
/**
 * Default sample rate handed to the report sink by report and logEAndSend; the sink decides how to
 * apply it.
 */
private const val ERROR_REPORT_DEFAULT_SAMPLE = 0.3f

/**
 * logD 打印日志采样是否打开，根据指定 key 读取本地缓存
 */
const val LOG_PREFS_KEY_ENABLE_SAMPLE = "log_enable_sample"

/**
 * While true, logDSample and logISample drop messages at random according to their sample
 * argument; while false they print every message.
 */
var enableLogSample = true

private val mRandom = Random.Default
/**
 * Receives (level, tag, text) for each printed piece; while null, printLog writes through
 * android.util.Log.
 */
private var mLogAction: ((Int, String?, String) -> Unit)? = null
/**
 * Receives (tag, throwable, sample); while null, report does nothing.
 */
private var mReportAction: ((String?, Throwable?, Float) -> Unit)? = null

/**
 * 初始化日志输出和上报
 * [logAction] 日志输出操作
 *         参数：logLevel - 打印日志的等级
 *              tag - 日志标签
 *              log - 日志内容
 * [reportAction] 日志上报操作
 *         参数：tag - 日志标签
 *              throwable - 错误
 *              sample - 采样率，默认30%
 */
fun initLogs(
    logAction: ((Int, String?, String) -> Unit)?,
    reportAction: ((String?, Throwable?, Float) -> Unit)?,
) {
    // A null argument restores the default for that path, and a later call replaces earlier sinks.
    mLogAction = logAction
    mReportAction = reportAction
}

/**
 * 打印 DEBUG 日志
 */
inline fun Any.logD(tag: String = tagName(this), msg: () -> String) {
    // The message lambda always runs, since no level check comes first; the default tag comes from
    // tagName of the receiver.
    printLog(Log.DEBUG, tag, msg())
}

/**
 * 打印 DEBUG 日志
 */
inline fun Any.logD(msg: () -> String) {
    printLog(Log.DEBUG, tagName(this), msg())
}

/**
 * 打印采样 DEBUG 日志
 */
fun Any.logDSample(tag: String = tagName(this), sample: Float = 1f, msg: () -> String) {
    // nextFloat lies in [0, 1): with sample 0.3 a draw of 0.5 exceeds it and the message is
    // dropped, so about 30% print; sample 1f never drops.
    if (enableLogSample && mRandom.nextFloat() > sample) return
    printLog(Log.DEBUG, tag, msg())
}

/**
 * 打印错误异常
 */
@JvmOverloads
fun Throwable?.logE(tag: String? = this?.let(::tagName) ?: null) {
    // A null receiver prints nothing; @JvmOverloads gives Java callers a variant without the tag.
    this?.run {
        printLog(Log.ERROR, tag, asLog())
    }
}

/**
 * 打印错误异常
 */
inline fun Throwable?.logE(tag: String? = this?.let(::tagName) ?: null,
                           msg: () -> String) {
    // Logs the message, then a newline and stack trace when the receiver is non-null; a null
    // receiver logs only the message, with a null default tag.
    printLog(Log.ERROR, tag, msg().let {
        "$it${this?.let { t -> "\n${t.asLog()}" } ?: ""}"
    })
}

/**
 * 打印错误异常
 */
inline fun Throwable?.logE(msg: () -> String) {
    printLog(Log.ERROR, this?.let { tagName(it) } ?: null, msg().let {
        "$it${this?.let { t -> "\n${t.asLog()}" } ?: ""}"
    })
}

/**
 * 打印错误异常，并进行上报
 * 一般默认采样处理
 */
@JvmOverloads
fun Throwable?.logEAndSend(tag: String? = this?.let { tagName(it) } ?: null,
                           sample: Float = ERROR_REPORT_DEFAULT_SAMPLE) {
    this?.run {
        printLog(Log.ERROR, tag, asLog())
        // report gets its default null tag here, so the sink sees only the throwable and sample.
        report(sample = sample)
    }
}

/**
 * 打印错误异常，并进行上报
 * 一般默认采样处理
 */
inline fun Throwable?.logEAndSend(tag: String? = this?.let { tagName(it) } ?: null,
                                  msg: () -> String) {
    printLog(Log.ERROR, tag, msg().let {
        "$it${this?.let { t -> "\n${t.asLog()}" } ?: ""}"
    })
    // msg runs a second time here, and its text becomes report's tag argument, with the default
    // sample.
    this?.run { report(msg()) }
}

/**
 * 打印错误异常，并进行上报
 * 一般默认采样处理
 */
inline fun Throwable?.logEAndSend(msg: () -> String) {
    printLog(Log.ERROR, this?.let { tagName(it) } ?: null, msg().let {
        "$it${this?.let { t -> "\n${t.asLog()}" } ?: ""}"
    })
    this?.run { report(msg()) }
}

/**
 * 打印错误日志
 */
inline fun Any.logErrorMsg(tag: String = tagName(this), msg: () -> String) {
    printLog(Log.ERROR, tag, msg())
}

inline fun Any.logErrorMsg(msg: () -> String) {
    printLog(Log.ERROR, tagName(this), msg())
}

/**
 * 打印 INFO 日志
 */
inline fun Any.logI(tag: String = tagName(this), msg: () -> String) {
    printLog(Log.INFO, tag, msg())
}

/**
 * 打印 INFO 日志
 */
inline fun Any.logI(msg: () -> String) {
    printLog(Log.INFO, tagName(this), msg())
}

/**
 * 打印采样 INFO 日志
 */
fun Any.logISample(tag: String = tagName(this), sample: Float = 1f, msg: () -> String) {
    // Uses >=, so sample 0f drops every message, while 1f still prints all of them.
    if (enableLogSample && mRandom.nextFloat() >= sample) return
    printLog(Log.INFO, tag, msg())
}

/**
 * 打印错误异常
 */
@JvmOverloads
fun Throwable?.logW(tag: String? = this?.let { tagName(it) } ?: null) {
    this?.run {
        printLog(Log.WARN, tag, asLog())
    }
}

/**
 * 打印错误异常
 */
inline fun Throwable?.logW(tag: String? = this?.let { tagName(it) } ?: null,
                           msg: () -> String) {
    printLog(Log.WARN, tag, msg().let {
        "$it${this?.let { t -> "\n${t.asLog()}" } ?: ""}"
    })
}

/**
 * 打印错误异常
 */
inline fun Throwable?.logW(msg: () -> String) {
    printLog(Log.WARN, this?.let { tagName(it) } ?: null, msg().let {
        "$it${this?.let { t -> "\n${t.asLog()}" } ?: ""}"
    })
}

/**
 * 打印错误异常，并进行上报
 * 一般默认采样处理
 */
@JvmOverloads
fun Throwable?.logWAndSend(tag: String? = this?.let { tagName(it) } ?: null) {
    this?.run {
        printLog(Log.WARN, tag, asLog())
        // Reports with a null tag and the default sample.
        report()
    }
}

/**
 * 打印错误异常，并进行上报
 * 一般默认采样处理
 */
inline fun Throwable?.logWAndSend(tag: String? = this?.let { tagName(it) } ?: null,
                                  msg: () -> String) {
    printLog(Log.WARN, tag, msg().let {
        "$it${this?.let { t -> "\n${t.asLog()}" } ?: ""}"
    })
    this?.run { report(msg()) }
}

/**
 * 打印错误异常，并进行上报
 * 一般默认采样处理
 */
inline fun Throwable?.logWAndSend(msg: () -> String) {
    printLog(Log.WARN, this?.let { tagName(it) } ?: null, msg().let {
        "$it${this?.let { t -> "\n${t.asLog()}" } ?: ""}"
    })
    this?.run { report(msg()) }
}

/**
 * 打印警告日志
 */
inline fun Any.logWarnMsg(tag: String = tagName(this), msg: () -> String) {
    printLog(Log.WARN, tag, msg())
}

inline fun Any.logWarnMsg(msg: () -> String) {
    printLog(Log.WARN, tagName(this), msg())
}

/**
 * 打印日志
 * 超长日志按换行符和最大长度分段输出
 */
fun printLog(logLevel: Int, tag: String?, log: String) {
    // A null tag stays null; on O and later tags stay whole; below O a 50-character tag keeps its
    // first 45 characters.
    val finalTag = tag?.run {
        if (length <= MAX_TAG_LENGTH || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) this
        else substring(0, MAX_TAG_LENGTH)
    }
    if (log.length < MAX_LOG_LENGTH) {
        mLogAction?.invoke(logLevel, finalTag, log) ?: Log.println(logLevel, tag, log)
        return
    }
    // Long text is split at each newline, and any line over 4000 characters is split again into
    // 4000-character chunks: a 9000-character line gives parts 0–4000, 4000–8000 and 8000–9000.
    // The newline characters themselves are not emitted.
    val length = log.length
    var i = 0
    while (i < length) {
        var newline = log.indexOf('\n', i)
        // With no further newline, the end of the string counts as the last line break.
        newline = if (newline != -1) newline else length
        // do-while, so an empty line (i equal to newline) still emits one empty part.
        do {
            val end = min(newline, i + MAX_LOG_LENGTH)
            val part = log.substring(i, end)
            mLogAction?.invoke(logLevel, finalTag, part) ?: Log.println(logLevel, finalTag, part)
            i = end
        } while (i < newline)
        // Steps past the newline character; after the last line i exceeds length and the loop
        // ends.
        i++
    }
}

/**
 * 上报错误
 */
@JvmOverloads
fun Throwable?.report(tag: String? = null, sample: Float = ERROR_REPORT_DEFAULT_SAMPLE) {
    // A null receiver is still forwarded; the sink gets a null throwable.
    mReportAction?.invoke(tag, this, sample)
}

/**
 * 获取一个对象的日志标签
 */
fun tagName(obj: Any): String {
    // Example: com.a.FooKt$bar$1 is cut at the first $ to com.a.FooKt, then after the last dot to
    // FooKt, then loses the Kt suffix to give Foo.
    val name = obj.javaClass.name
    val index = name.indexOf("$")
    val newName = name.run {
        if (index != -1) substring(0, index) else this
    }.substringAfterLast(".")
    // A name whose first $ comes right after a dot, such as com.a.$x, leaves an empty result, so
    // the full class name is used.
    return if (newName.isEmpty()) {
        name
    } else {
        newName.removeSuffix("Kt")
    }
}

/**
 * Throwable 转 Log String
 */
fun Throwable.asLog(): String {
    // printStackTrace writes the trace with its causes into an in-memory buffer; 256 is only the
    // starting capacity.
    val sw = StringWriter(256)
    val pw = PrintWriter(sw, false)
    printStackTrace(pw)
    pw.flush()
    return sw.toString()
}

/*
 * Converts millisecond values into a weekday index in a fixed GMT+8 calendar and into zero-padded
 * clock strings. The three formatters floor to whole seconds, split the result into hours, minutes
 * and seconds, and differ only in padding and in whether hours are shown.
 */
package cn.solrirex.lib.utils

import java.util.Calendar
import java.util.Calendar.DAY_OF_WEEK
import java.util.Date
import java.util.TimeZone
import kotlin.math.floor

const val TIME_FORMAT_TYPE_H_MM_SS = 0 // 0:00:00, 00:00, etc.
const val TIME_FORMAT_TYPE_HH_MM_SS = 1 // 00:00:00, 00:00
fun getChinaCalender(): Calendar {
    return Calendar.getInstance(
        TimeZone.getTimeZone("GMT+8")
    )
}

fun getWeekOfDate(timeMs: Long): Int {
    val calender = getChinaCalender()
    calender.time = Date(timeMs)
    // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so the result ranges from 0 for Sunday
    // to 6 for Saturday.
    val weekIndex = calender.get(DAY_OF_WEEK) - 1
    return if (weekIndex < 0) 0 else weekIndex
}

fun toFullTime(time: Long): String {
    // Hours are not wrapped at 24. For example, 3,725,999 ms floors to 3725 s, which gives
    // "01:02:05".
    val totalSeconds = floor(time / 1000.0).toInt()
    val hours = totalSeconds / 60 / 60
    val minutes = (totalSeconds - hours * 60 * 60) / 60
    val seconds = totalSeconds - hours * 60 * 60 - minutes * 60
    return String.format("%02d:%02d:%02d", hours, minutes, seconds)
}

fun toMinutesAndSeconds(time: Long): String {
    val totalSeconds = floor(time / 1000.0).toInt()
    // Minutes are not capped at 59, so 3,725,000 ms gives "62:05".
    val minutes = totalSeconds / 60
    val seconds = totalSeconds % 60
    return String.format("%02d:%02d", minutes, seconds)
}

@JvmOverloads
fun toReadableTime(time: Long, style: Int = TIME_FORMAT_TYPE_HH_MM_SS): String {
    /** 需要转化为秒 */
    val totalSeconds = floor(time / 1000.0).toInt()
    val hours = totalSeconds / 60 / 60
    val minutes = (totalSeconds - hours * 60 * 60) / 60
    val seconds = totalSeconds - hours * 60 * 60 - minutes * 60
    // With style H_MM_SS, 3,725,000 ms gives "1:02:05". Under an hour only minutes and seconds
    // appear, and any negative input gives "00:00".
    return if (time < 0) {
        "00:00"
    } else if (hours > 0) {
        if (style == TIME_FORMAT_TYPE_HH_MM_SS) {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        }
    } else {
        String.format("%02d:%02d", minutes, seconds)
    }
}

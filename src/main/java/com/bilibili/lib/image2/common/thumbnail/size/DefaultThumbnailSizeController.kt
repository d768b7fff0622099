/*
 * Maps an image's original width and height to one of a fixed set of thumbnail sizes. adjust
 * computes the aspect ratio and sorts it by thresholds into one of eight ratio groups. It then
 * hands that group's nominal ratio and the caller's definition step to adjustToPoints.
 * adjustToPoints walks the shared POINTS table and picks the first size in the group whose
 * midpoint threshold covers the original width. It then moves up or down inside the group by the
 * step, clamped to the group's ends, while findPrePoint, midpointAdjust and isRatioMatch are
 * lookups over that same table.
 */
package com.bilibili.lib.image2.common.thumbnail.size

import android.graphics.Point
import androidx.annotation.IntDef
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.bean.IThumbnailSizeController
import kotlin.math.abs

class DefaultThumbnailSizeController : IThumbnailSizeController {

    /**
     * One table entry: a thumbnail size, its ratio group, its 1-based position within the group
     * (sizes grow with position) and the group's entry count; findPrePoint matches on ratio,
     * position and count together.
     */
    private data class PrePoint(
        var point: Point,
        @RatioType.RatiosInt var ratio: Int,
        var currentP: Int, // 当前尺寸是当前比例下的第几个尺寸
        var length: Int // 当前比例下总共的尺寸个数
    )

    /**
     * Ratio group ids used as table keys; only the eight fixed ratios have entries in POINTS,
     * while RATIO_NONE and RATIO_AUTO have none.
     */
    private object RatioType {

        const val RATIO_NONE = 0
        const val RATIO_48_10 = 1
        const val RATIO_34_10 = 2
        const val RATIO_16_10 = 3
        const val RATIO_3_4 = 4
        const val RATIO_1_1 = 5
        const val RATIO_27_10 = 6
        const val RATIO_13_10 = 7
        const val RATIO_16_9 = 8
        const val RATIO_AUTO = -1

        @IntDef(
            RATIO_NONE,
            RATIO_48_10,
            RATIO_34_10,
            RATIO_16_10,
            RATIO_3_4,
            RATIO_1_1,
            RATIO_27_10,
            RATIO_13_10,
            RATIO_16_9,
            RATIO_AUTO
        )
        /**
         * SOURCE retention makes RatiosInt a lint-time check on plain ints; nothing is enforced at
         * runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class RatiosInt
    }

    private companion object {
        /**
         * Entries of one ratio must stay contiguous and in ascending width, because midpointAdjust
         * only looks at the next index and adjustToPoints stops at the first fitting entry. Each
         * group's count must equal its real number of entries, or findPrePoint returns null and
         * the unstepped size is used. Table sizes only approximate their names, e.g. 360x106 is
         * about 3.396, still within 0.01 of 3.4.
         */
        private val POINTS: ArrayList<PrePoint> = ArrayList<PrePoint>().apply {
            this += PrePoint(Point(90, 90), RatioType.RATIO_1_1, 1, 5)
            this += PrePoint(Point(135, 135), RatioType.RATIO_1_1, 2, 5)
            this += PrePoint(Point(180, 180), RatioType.RATIO_1_1, 3, 5)
            this += PrePoint(Point(270, 270), RatioType.RATIO_1_1, 4, 5)
            this += PrePoint(Point(360, 360), RatioType.RATIO_1_1, 5, 5)

            this += PrePoint(Point(84, 112), RatioType.RATIO_3_4, 1, 5)
            this += PrePoint(Point(126, 168), RatioType.RATIO_3_4, 2, 5)
            this += PrePoint(Point(210, 280), RatioType.RATIO_3_4, 3, 5)
            this += PrePoint(Point(336, 448), RatioType.RATIO_3_4, 4, 5)
            this += PrePoint(Point(504, 672), RatioType.RATIO_3_4, 5, 5)

            this += PrePoint(Point(80, 50), RatioType.RATIO_16_10, 1, 9)
            this += PrePoint(Point(120, 75), RatioType.RATIO_16_10, 2, 9)
            this += PrePoint(Point(160, 100), RatioType.RATIO_16_10, 3, 9)
            this += PrePoint(Point(200, 125), RatioType.RATIO_16_10, 4, 9)
            this += PrePoint(Point(320, 200), RatioType.RATIO_16_10, 5, 9)
            this += PrePoint(Point(480, 300), RatioType.RATIO_16_10, 6, 9)
            this += PrePoint(Point(640, 400), RatioType.RATIO_16_10, 7, 9)
            this += PrePoint(Point(960, 600), RatioType.RATIO_16_10, 8, 9)
            this += PrePoint(Point(1920, 1200), RatioType.RATIO_16_10, 9, 9)

            this += PrePoint(Point(360, 106), RatioType.RATIO_34_10, 1, 5)
            this += PrePoint(Point(540, 159), RatioType.RATIO_34_10, 2, 5)
            this += PrePoint(Point(720, 212), RatioType.RATIO_34_10, 3, 5)
            this += PrePoint(Point(1080, 318), RatioType.RATIO_34_10, 4, 5)
            this += PrePoint(Point(1440, 424), RatioType.RATIO_34_10, 5, 5)

            this += PrePoint(Point(672, 140), RatioType.RATIO_48_10, 1, 2)
            this += PrePoint(Point(1344, 280), RatioType.RATIO_48_10, 2, 2)

            this += PrePoint(Point(270, 100), RatioType.RATIO_27_10, 1, 4)
            this += PrePoint(Point(540, 200), RatioType.RATIO_27_10, 2, 4)
            this += PrePoint(Point(720, 267), RatioType.RATIO_27_10, 3, 4)
            this += PrePoint(Point(1080, 400), RatioType.RATIO_27_10, 4, 4)

            this += PrePoint(Point(130, 100), RatioType.RATIO_13_10, 1, 3)
            this += PrePoint(Point(260, 200), RatioType.RATIO_13_10, 2, 3)
            this += PrePoint(Point(390, 300), RatioType.RATIO_13_10, 3, 3)

            this += PrePoint(Point(160, 90), RatioType.RATIO_16_9, 1, 4)
            this += PrePoint(Point(320, 180), RatioType.RATIO_16_9, 2, 4)
            this += PrePoint(Point(480, 270), RatioType.RATIO_16_9, 3, 4)
            this += PrePoint(Point(640, 360), RatioType.RATIO_16_9, 4, 4)
        }
    }

    /**
     * @param aspect 匹配到的固定长宽比
     */
    private fun adjustToPoints(point: Point, aspect: Float, step: Int): Point {
        if (aspect < 0.01f) {  // Very small aspect, just return origin.
            return point
        }

        // A step of zero counts as backward with distance zero, so it lands on the matched size
        // itself.
        val isStepBackward = step <= 0
        val step = abs(step)

        var result = point
        // Example for 400x250 at ratio 1.6: thresholds run 100, 140, 180, 260, then 400 at 320x200
        // (position 5), where 400 <= 400 fits; step 0 yields 320x200, step 1 yields 480x300 and
        // step -2 yields 160x100.
        for (i in POINTS.indices) {
            val prePoint = POINTS[i]
            if (isRatioMatch(aspect, prePoint)) {
                result = prePoint.point
                val targetX = midpointAdjust(i, aspect, result.x)
                if (point.x <= targetX) {
                    val currentP = prePoint.currentP
                    val ratioInt = prePoint.ratio
                    val totalP = prePoint.length
                    var stepP: Point?
                    if (isStepBackward) {
                        // Backward moves stop at position 1, e.g. position 2 with step -5 gives
                        // the group's smallest size.
                        stepP = if (currentP > step) {
                            findPrePoint(ratioInt, currentP - step, totalP)
                        } else {
                            findPrePoint(ratioInt, 1, totalP)
                        }
                    } else {
                        // Forward moves stop at the group's last position, e.g. position 8 of 9
                        // with step 3 gives position 9.
                        val targetCurrentP = currentP + step
                        stepP = if (targetCurrentP <= totalP) {
                            findPrePoint(ratioInt, targetCurrentP, totalP)
                        } else {
                            findPrePoint(ratioInt, totalP, totalP)
                        }
                    }
                    return stepP ?: prePoint.point
                }
            }
        }
        // Reached when the width exceeds every threshold of the group: result then holds the
        // group's largest size and the step is not applied; if no entry matched the ratio at all,
        // the original point comes back.
        return result
    }

    /**
     * Linear scan that returns the first entry with the given ratio, position and group size, or
     * null when there is none.
     */
    private fun findPrePoint(@RatioType.RatiosInt ratio: Int, currentP: Int, totalP: Int): Point? {
        for (point in POINTS) {
            if (point.ratio == ratio && point.currentP == currentP && point.length == totalP) {
                return point.point
            }
        }
        return null
    }

    /**
     * 中点调整策略：
     * 若下一个尺寸属于同一比例，则以当前宽度与下一个宽度的中点作为阈值。
     */
    private fun midpointAdjust(index: Int, aspect: Float, x: Int): Int {
        // The last size of a group gets its own width as threshold, since the entry after it
        // belongs to another ratio. Integer division truncates, e.g. 135 and 180 give 157.
        val middleIndex = index + 1
        if (middleIndex < POINTS.size) {
            val nextPoint = POINTS[middleIndex]
            if (isRatioMatch(aspect, nextPoint)) {
                val nextX = nextPoint.point.x
                return x + ((nextX - x) / 2)
            }
        }
        return x
    }

    /**
     * Compares the entry's width/height quotient with the aspect using an absolute tolerance of
     * 0.01; the fixed ratios lie far enough apart that each nominal ratio matches only its own
     * group.
     */
    private fun isRatioMatch(aspect: Float, prePoint: PrePoint): Boolean {
        val point = prePoint.point
        return abs((1.0f * point.x / point.y) - aspect) < 0.01f
    }

    override fun adjust(param: IThumbnailSizeController.Param): Point {
        val originWidth: Int = param.originWidth
        val originHeight: Int = param.originHeight
        val definitionStep: Int = param.definitionStep

        val point = Point(originWidth, originHeight)

        // 宽高不合法时，直接返回原始尺寸
        if (originWidth <= 0 || originHeight <= 0) {
            return point
        }

        // For 1920x1080 this is about 1.778, which falls in the (1.69, 2.24] range and is treated
        // as 16:9.
        val aspect = originWidth.toFloat() / originHeight.toFloat()

        // 这里的断点跟POINTS依赖，防止主观修改
        @RatioType.RatiosInt val ratio = if (aspect <= 0.875) {
            RatioType.RATIO_3_4
        } else if (aspect > 0.875 && aspect <= 1.15) {
            RatioType.RATIO_1_1
        } else if (aspect > 1.15 && aspect <= 1.45) {
            RatioType.RATIO_13_10
        } else if (aspect > 1.45 && aspect <= 1.69) {
            RatioType.RATIO_16_10
        } else if (aspect > 1.69 && aspect <= 2.24) {
            RatioType.RATIO_16_9
        } else if (aspect > 2.24 && aspect <= 3.05) {
            RatioType.RATIO_27_10
        } else if (aspect > 3.05 && aspect <= 4.1) {
            RatioType.RATIO_34_10
        } else if (aspect > 4.1) {
            RatioType.RATIO_48_10
        } else {
            RatioType.RATIO_NONE
        }

        // Nominal ratio per group; each value must stay within 0.01 of its table entries'
        // width/height, or adjustToPoints finds no entry and returns the original size.
        val ratioX = when (ratio) {
            RatioType.RATIO_3_4 -> 0.75f
            RatioType.RATIO_1_1 -> 1.0f
            RatioType.RATIO_13_10 -> 1.3f
            RatioType.RATIO_16_10 -> 1.6f
            RatioType.RATIO_16_9 -> 1.77777778f
            RatioType.RATIO_27_10 -> 2.7f
            RatioType.RATIO_34_10 -> 3.4f
            RatioType.RATIO_48_10 -> 4.8f
            else -> throw IllegalArgumentException("Unknown ratio")
        }

        // Example 1920x1080 at ratio 16:9: thresholds 240, 400, 560 and 640 all lie below 1920, so
        // the result is 640x360 whatever the step.
        val size: Point = adjustToPoints(point, ratioX, definitionStep)
        ImageLog.d(
            tag(), "origin width=${point.x}, origin height=${point.y}, ratio=$ratioX, step=$definitionStep, " +
                "thumb width=${size.x}, thumb height=${size.y}"
        )
        return size
    }

    /**
     * Tag under which adjust writes its debug log line.
     */
    override fun tag() = "DefaultThumbnailUrlTransformation"
}

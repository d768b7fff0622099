package cn.solrirex.lib.utils

import android.graphics.drawable.GradientDrawable

import androidx.annotation.NonNull

/**
 * 创建一个渐变drawable
 *
 * @param startColor 渐变start颜色，为 null 或空白时返回 null
 * @param endColor 渐变end颜色，null 则与 startColor 相同
 * @param radius 圆角半径
 * @param orientation 渐变方向
 * @param roundedCornerRadius 各个圆角的半径
 * @param number 渐变类型
 *
 * @return 渐变drawable，颜色无效时返回 null
 */
fun getGradientDrawable(
    startColor: String?,
    endColor: String?,
    radius: Float = 0f,
    @NonNull orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TL_BR,
    roundedCornerRadius: FloatArray? = null,
    number: Int = 0
): GradientDrawable? {
    if (startColor.isNullOrBlank()) return null
    val startColorInt = startColor.toColorIntSafe()
    // A null end color reuses the start color, giving a solid fill.
    val endColorInt = endColor?.toColorIntSafe() ?: startColorInt
    // A value of 0 on either side makes the whole drawable null.
    return if (startColorInt == 0 || endColorInt == 0) {
        null
    } else GradientDrawable(orientation, intArrayOf(startColorInt, endColorInt)).apply {
        cornerRadius = radius
        // Set after cornerRadius, so a non-null array takes precedence over the single radius.
        if (roundedCornerRadius != null) cornerRadii = roundedCornerRadius
        gradientType = number
    }

}

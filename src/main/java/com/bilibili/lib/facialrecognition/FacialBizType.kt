/*
 * Lists the bizType strings the face flow accepts and two checks on them; BizType only marks
 * parameters in source and checks nothing at runtime.
 */
package com.bilibili.lib.facialrecognition

import androidx.annotation.Keep

/**
 * bizType 限制
 * !!! for kotlin !!!
 * */

@Keep
object FacialBizType {
    const val FACIAL_BIZ_TYPE_VERIFY = "verify"
    const val FACIAL_BIZ_TYPE_DEFAULT = ""
    const val FACIAL_BIZ_TYPE_TEENAGER = "teen"
    const val FACIAL_BIZ_TYPE_GUARDIAN = "guardianBind"
    const val FACIAL_BIZ_TYPE_REAL_NAME = "realname"
    const val FACIAL_BIZ_TYPE_FACIAL_ONLY = "realnameVerify"
    const val FACIAL_BIZ_TYPE_NO_LOGIN = "facialUnLogin"
    const val FACIAL_BIZ_TYPE_CONTROL = "facialcontrol"

    /**
     * 判断用户信息是否可以为 null
     * realnameVerify 可以
     * 其他情况不可以
     */
    fun disallowCardNull(@BizType bizType: String?): Boolean {
        // Null is not equal to realnameVerify, so a null bizType also returns true.
        return bizType != FACIAL_BIZ_TYPE_FACIAL_ONLY
    }

    /**
     * 判断是否允许未登录
     * facialUnLogin、facialcontrol 可以
     * 其他情况不可以
     * 有以上字符串的地方都表示未登录
     */
    fun disallowUnLogin(@BizType bizType: String?): Boolean {
        // Returns true for null and for every other type, e.g. verify gives true while
        // facialcontrol gives false.
        return bizType != FACIAL_BIZ_TYPE_NO_LOGIN && bizType != FACIAL_BIZ_TYPE_CONTROL
    }

    /**
     * 验证是否人脸验证入参的bizType合法
     * */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    annotation class BizType
}

/*
 * Groups integer codes for sending and verifying scenes, a captcha extra key, a report event name,
 * and result status codes as compile-time constants. @Keep stops code shrinking from removing the
 * class.
 */
package com.bilibili.pangu.base.account

import androidx.annotation.Keep

@Keep
class Constants {
    companion object {
        const val SEND_SCENE_SMS = 1
        const val SEND_SCENE_OAUTH_BILIBILI = 2
        const val SEND_SCENE_UNBIND_PHONE_OLD = 3
        const val SEND_SCENE_BIND_PHONE_NEW = 4
        const val SEND_SCENE_TRANSFER = 6
        const val SEND_SCENE_UNREGISTER = 7

        /**
         * The verify codes reuse the send values 2 to 4 for the matching scenes, and 0 means
         * unknown.
         */
        const val VERIFY_SCENE_UNKNOWN = 0
        const val VERIFY_SCENE_OAUTH_BILIBILI = 2
        const val VERIFY_SCENE_UNBIND_PHONE_OLD = 3
        const val VERIFY_SCENE_BIND_PHONE_NEW = 4
        const val EXTRA_CAPTCHA_VERIFY = "captcha_verify"
        const val REPORT_EVENT = "public.face.task.track"

        /************** 状态码 */
        const val SUCCESS = 0
        const val ERROR_SDK_INIT_FAIL = 1 //sdk初始化失败
        const val ERROR_GET_BIZ_TOKEN_API_FAIL = 2
        const val ERROR_PRE_DETECT_FAIL = 3
        const val ERROR_DETECT_FAIL = 4
        const val ERROR_VERIFY_API_FAIL = 5
        const val THIRD_BILIBILI = 1
    }
}

/*
 * Holds the tracking event name and the result codes that FacialRecognitionHelper passes to
 * onFailure to show which step of the face check failed.
 */
package com.bilibili.pangu.login.realname

import androidx.annotation.Keep

@Keep
class Constants {

    companion object {

        const val REPORT_EVENT = "public.face.task.track"
        const val SUCCESS = 0
        const val ERROR_SDK_INIT_FAIL = 1
        const val ERROR_GET_BIZ_TOKEN_API_FAIL = 2
        const val ERROR_PRE_DETECT_FAIL = 3
        const val ERROR_DETECT_FAIL = 4
        const val ERROR_VERIFY_API_FAIL = 5
    }
}

/*
 * Groups the face-recognition result codes and the report event name as compile-time constants.
 */
package com.bilibili.lib.facialrecognition

import androidx.annotation.Keep

/**
 * 人脸识别SDK 常量定义
 */
@Keep
class Constants {
    companion object {
        /**
         * FaceApiRequest also compares the server's JSON code field with this value, so zero means
         * success there as well.
         */
        const val SUCCESS = 0
        const val ERROR_SDK_INIT_FAIL = 1
        const val ERROR_GET_BIZ_TOKEN_API_FAIL = 2
        const val ERROR_PRE_DETECT_FAIL = 3
        const val ERROR_DETECT_FAIL = 4
        const val ERROR_VERIFY_API_FAIL = 5
        const val REPORT_EVENT = "public.face.task.track"
    }
}

/*
 * Holds a face-recognition result that fastjson fills from the JSON keys status and reason. status
 * is compared against the STATUS_ constants and stays 0 (STATUS_DEFAULT) when the key is absent.
 */
package com.bilibili.pangu.base.account.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * 人脸识别结果数据类
 */
@Keep
class FacialResult {
    /**
     * 状态
     */
    @JSONField(name = "status")
    var status = 0

    /**
     * 原因
     */
    @JSONField(name = "reason")
    var reason: String? = null

    companion object {
        /**
         * 默认
         */
        const val STATUS_DEFAULT = 0

        /**
         * 正在处理中
         */
        const val STATUS_ONGOING = 1
        /**
         * 完成
         */
        const val STATUS_SUCCESS = 2
        /**
         * 失败
         */
        const val STATUS_FAIL = 3
    }
}

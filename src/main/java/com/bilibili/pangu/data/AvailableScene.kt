/*
 * Carries one scene in which a collectible can be used. actionType is compared with the
 * ACTION_TYPE_ codes. actionParams supplies a url and a toType, which is compared with the
 * ACTION_PARAMS_TO_TYPE_ codes.
 */
package com.bilibili.pangu.data

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * 藏品的可使用场景描述
 */
@Keep
class AvailableScene {

    companion object {
        /**
         * 应用跳转
         */
        const val ACTION_TYPE_APP = 0L

        /**
         * h5
         */
        const val ACTION_TYPE_H5 = 1L

        /**
         * 更换头像
         */
        const val ACTION_TYPE_CHANGE_AVATAR = 2L

        // app跳转
        const val ACTION_PARAMS_TO_TYPE_BILIBILI = 0L
        const val ACTION_PARAMS_TO_TYPE_DODO = 1L
        const val ACTION_PARAMS_TO_TYPE_PANGU = 2L
    }

    /**
     * Defaults to -1, which matches none of the ACTION_TYPE_ codes 0 to 2, so a missing key
     * selects no action.
     */
    @JSONField(name = "action_type")
    var actionType: Long = -1L

    @JSONField(name = "icon")
    var icon: String = ""

    @JSONField(name = "name")
    var name: String = ""

    @JSONField(name = "tags")
    var tags: List<String> = emptyList()

    @JSONField(name = "action_params")
    var actionParams: ActionParam? = null

    /**
     * Both fields have defaults. A toType of -1 falls outside the three target codes, and the url
     * is empty until the response sets it.
     */
    @Keep
    class ActionParam {

        @JSONField(name = "url")
        var url: String = ""

        @JSONField(name = "to_type")
        var toType: Long = -1L // 0->bilibili, 1->dodo, 2->pangu
    }
}

/*
 * Models a visitor summary as fastjson parses it: passport and badge-count fields, asset info, and
 * user info. The user info holds an avatar, nickname, tags, an NFT summary line and a list of
 * buttons. Each button has a show flag, icon, description, an action type and action params
 * holding a target type and a URL.
 */
package com.bilibili.pangu.data

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class VisitorSummaryData {

    @Keep
    class ActionParam {
        /**
         * Defaults to -1 so a missing key cannot be mistaken for ACTION_PARAMS_TO_TYPE_BILIBILI
         * (0).
         */
        @JSONField(name = "to_type")
        var toType: Long = -1

        @JSONField(name = "url")
        var url: String? = ""
    }

    @Keep
    class ThirdPartyButton {

        @JSONField(name = "action_params")
        var actionParams: ActionParam? = null

        @JSONField(name = "show")
        var show: Boolean = false

        @JSONField(name = "icon")
        var icon: String? = ""

        @JSONField(name = "desc")
        var desc: String? = ""

        /**
         * Defaults to -1 so a missing key matches neither ACTION_TYPE_APP (0) nor ACTION_TYPE_H5
         * (1).
         */
        @JSONField(name = "action_type")
        var actionType: Long = -1
        companion object {
            const val ACTION_TYPE_APP: Long = 0
            const val ACTION_TYPE_H5: Long = 1
            const val ACTION_PARAMS_TO_TYPE_BILIBILI: Long = 0
        }
    }

    @Keep
    class UserInfo {
        @JSONField(name = "avatar")
        var avatar: String? = null

        @JSONField(name = "nickname")
        var nickName: String? = null

        @JSONField(name = "tags")
        var tags: List<String>? = null

        @JSONField(name = "nft_summary_str")
        var nftSummaryStr: String? = ""

        /**
         * Starts empty rather than null when the key is absent, unlike tags.
         */
        @JSONField(name = "buttons")
        var buttons: List<ThirdPartyButton>? = emptyList()
    }

    @JSONField(name = "has_passport")
    var hasPassport: Boolean = false

    @JSONField(name = "total_badge_count")
    var totalBadgeCount: Long = 0

    /**
     * Stays null when the JSON has no asset_info key, as does userInfo.
     */
    @JSONField(name = "asset_info")
    var assetInfo: UserAssetItems? = null

    @JSONField(name = "user_info")
    var userInfo: UserInfo? = null

    @JSONField(name = "upc_explorer_link")
    var npcExplorerLink: String? = null
}

/*
 * Models a collectible's detail response bound by fastjson, including nested MetaData,
 * AssetTxInfo, AvailableScene, TradeInfo, IssueInfo and UserInfo objects. Plain fields all have
 * defaults, so keys missing from the response leave empty strings, zeros or an empty list. The
 * nested objects instead stay null. Companion constants give the codes that platform, nftShowType
 * and the rarity values take.
 */
package com.bilibili.pangu.data

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class AssetDetailData {

    companion object {
        /**
         * Both platform codes are Long to match the platform field, which falls back to
         * PLATFORM_UPOWERCHAIN when the key is absent.
         */
        const val PLATFORM_UPOWERCHAIN = 0L
        const val PLATFORM_BILIBILI = 1L

        // 普通+1
        const val RARITY_NORMAL = 10

        // 稀有+1
        const val RARITY_RARE = 100

        // 史诗+1
        const val RARITY_EXTRAORDINARY = 50

        // 传奇+1
        const val RARITY_LEGEND = 1_000

        /**
         * Show types run from 1 to 4, and nftShowType starts at SHOW_TYPE_IMAGE when the response
         * omits it.
         */
        const val SHOW_TYPE_IMAGE = 1
        const val SHOW_TYPE_VIDEO = 2
        const val SHOW_TYPE_PHYSICAL = 3
        const val SHOW_TYPE_MUSIC = 4
    }

    @JSONField(name = "scarcity")
    var scarcity: Int = 0

    @JSONField(name = "item_id")
    var itemId: String = ""

    @JSONField(name = "item_name")
    var itemName: String = ""

    @JSONField(name = "token_id")
    var tokenId: String = ""

    /**
     * 前0 upowerchain 公网
     * 前1 bilibili 联盟链
     */
    @JSONField(name = "platform")
    var platform: Long = PLATFORM_UPOWERCHAIN

    @JSONField(name = "item_description")
    var itemDescription: String = ""

    @JSONField(name = "overview_image")
    var overviewImage: String = ""

    @JSONField(name = "item_owner_count")
    var itemOwnerCount: Long = 0L

    @JSONField(name = "item_total_issued")
    var itemTotalIssued: Long = 0L

    @JSONField(name = "metadata")
    var metadata: MetaData? = null

    @JSONField(name = "asset_tx_info")
    var assetTxInfo: AssetTxInfo? = null

    /**
     * 详情页的显示配置： 增值nft详情模板，为1的时候走之前样式，为2的时候走视频播放样式
     */

    @JSONField(name = "nft_show_type")
    var nftShowType: Int = SHOW_TYPE_IMAGE

    /**
     * Starts as an empty list, so a missing available_scenes key needs no null check.
     */
    @JSONField(name = "available_scenes")
    var availableScenes: List<AvailableScene> = emptyList()

    /**
     * Nullable, so readers must handle a response that carries no trade block.
     */
    @JSONField(name = "trade")
    var trade: TradeInfo? = null

    @JSONField(name = "issue_info")
    var issueInfo: IssueInfo? = null

    @JSONField(name = "owner_address")
    var ownerAddress: String = ""

    @JSONField(name = "owner_info")
    var ownerInfo: UserInfo? = null

    /**
     * status decides whether trading is allowed. txt and cantTradeToast carry the texts for the
     * case where it is not.
     */
    @Keep
    class TradeInfo {

        @JSONField(name = "invisible")
        var invisible: Boolean = false

        /**
         * true 可以交易
         * false 不可以交易
         */
        @JSONField(name = "status")
        var status: Boolean = false

        /**
         * 不可交易时的tip文案
         */
        @JSONField(name = "txt")
        var txt: String = ""

        @JSONField(name = "cant_trade_toast")
        var cantTradeToast: String = ""
    }
}

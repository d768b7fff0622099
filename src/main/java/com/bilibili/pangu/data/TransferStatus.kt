/*
 * Tells whether an NFT can be transferred, whether it has a linked NFT and what that NFT is, and
 * carries a tip with icon, title and content. fastjson fills the fields by their JSON names.
 */
package com.bilibili.pangu.data

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class TransferStatus {

    companion object {
        // 关联nft类型：主（0）
        const val ASSOCIATED_TYPE_MAIN = 0L
        // 关联nft类型：附（1）
        const val ASSOCIATED_TYPE_ATTACHMENT = 1L
    }

    @Keep
    class CanNotTradeTip {

        @JSONField(name = "icon")
        var icon: String? = ""

        @JSONField(name = "title")
        var title: String? = ""

        @JSONField(name = "content")
        var content: String? = ""
    }

    @Keep
    class AssociatedNft {
        /**
         * Defaults to 0, the same value as ASSOCIATED_TYPE_MAIN, so a missing type key reads as
         * main.
         */
        @JSONField(name = "type")
        var type: Long = 0

        @JSONField(name = "img")
        var img: String? = ""

        @JSONField(name = "name")
        var name: String? = ""

        @JSONField(name = "token_id")
        var tokenId: String? = ""

        @JSONField(name = "hold_id")
        var holdId: String? = ""
    }

    // 是否可转让
    @JSONField(name = "can_trade")
    var canTrade = false

    // 是否存在关联nft
    @JSONField(name = "has_associated_nft")
    var hasAssociatedNft = false

    // 关联nft
    @JSONField(name = "associated_nft")
    var associatedNft: AssociatedNft? = null

    // 提示信息
    @JSONField(name = "can_not_trade_tip")
    var canNotTradeTip: CanNotTradeTip? = null
}

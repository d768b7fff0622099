/*
 * Models one page of on-chain transaction records bound by fastjson. list holds the items, hasMore
 * tells whether more follow, and anchorId and pagingEndTip come with the page. Each Item gives one
 * transaction's hash, type, status, time, peer and the collectible involved. txType, txStatus and
 * peerRole are compared with the companion codes.
 */
package com.bilibili.pangu.data

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class ChainRecord {

    companion object {
        /**
         * Type codes are not sequential: mint is 10, in is 11, destroy is 20, out is 21 and
         * transfer is 30.
         */
        const val TX_TYPE_DESTROY = 20L
        const val TX_TYPE_TRANSFER = 30L
        const val TX_TYPE_MINT = 10L
        const val TX_TYPE_IN = 11L
        const val TX_TYPE_OUT = 21L

        /**
         * A txStatus of 0, the field default, matches neither success nor failure.
         */
        const val TX_TYPE_STATUS_SUCCESS = 1L
        const val TX_TYPE_STATUS_FAILURE = 2L

        /**
         * peerRole defaults to 0, which equals PEER_ROLE_OTHER, so a missing key reads as the
         * other party.
         */
        const val PEER_ROLE_MY = 1L
        const val PEER_ROLE_OTHER = 0L
    }

    @JSONField(name = "anchor_id")
    var anchorId: String = ""

    @JSONField(name = "has_more")
    var hasMore: Boolean = false

    /**
     * Nullable, so a response without a list key leaves null and readers must check it.
     */
    @JSONField(name = "list")
    var list: List<Item>? = null

    @JSONField(name = "paging_end_tip")
    var pagingEndTip: String = ""

    @Keep
    class Item {
        @JSONField(name = "tx_hash")
        var txHash: String = ""

        @JSONField(name = "tx_type")
        var txType: Long = 0L

        /**
         * 前1 成
         */
        @JSONField(name = "tx_status")
        var txStatus: Long = 0L

        @JSONField(name = "tx_time")
        var txTime: Long = 0L // time stamp

        @JSONField(name = "peer_address")
        var peerAddress: String = ""

        @JSONField(name = "peer_role")
        var peerRole: Long = 0L

        @JSONField(name = "nft_img")
        var nftImg: String = ""

        @JSONField(name = "nft_name")
        var nftName: String = ""

        @JSONField(name = "token_id")
        var tokenId: String = ""

        @JSONField(name = "hold_id")
        var holdId: String = ""

        @JSONField(name = "has_attachment")
        var hasAttachment: Boolean = false

        @JSONField(name = "tx_url")
        var txUrl: String = ""

        @JSONField(name = "tx_desc")
        var txDesc: String = ""
    }
}

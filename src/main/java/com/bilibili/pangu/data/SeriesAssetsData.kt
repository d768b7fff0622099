/*
 * Holds one page of a user's NFTs in a series as fastjson parses it: a has-more flag, the item
 * list and an anchor id. Each NFT item carries a rarity value, hold and token ids and a preview
 * image, and @Keep stops code shrinking from renaming what fastjson sets.
 */
package com.bilibili.pangu.data

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class SeriesAssetsData {
    // 稀有度
    companion object {
        const val RARITY_NORMAL = 10         // 普通
        const val RARITY_EXTRAORDINARY = 50  // 非凡
        const val RARITY_RARE = 100          // 稀有
        const val RARITY_LEGEND = 1000       // 传说
    }

    @JSONField(name = "has_more")
    var hasMore = false

    /**
     * Stays null rather than empty when the JSON has no nfts key.
     */
    @JSONField(name = "nfts")
    var nfts: List<NFT>? = null

    @JSONField(name = "anchor_id")
    var anchorId: String? = ""

    @Keep
    class NFT {
        @JSONField(name = "scarcity")
        var scarcity = 0   // 稀有度

        @JSONField(name = "hold_id")
        var holdId: String? = "" // 持有id

        @JSONField(name = "token_id")
        var tokenId: String? = ""  // token_id

        @JSONField(name = "overview_image")
        var overviewImage: String? = ""
    }
}

/*
 * Holds one search answer bound by fastjson. resultType is compared with RESULT_TYPE_ADDRESS or
 * RESULT_TYPE_SERIES and defaults to address. seriesItems gives the name, id and cover of each
 * series entry.
 */
package com.bilibili.pangu.data

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class SearchResult {
    @JSONField(name = "exist")
    var exist: Boolean = false

    @JSONField(name = "user_id")
    var userId: Long = 0L

    @JSONField(name = "result_type")
    var resultType: Int = RESULT_TYPE_ADDRESS

    @JSONField(name = "avatar")
    var avatar: String = ""

    /**
     * Nullable, so a response without series_items leaves null rather than an empty list.
     */
    @JSONField(name = "series_items")
    var seriesItems: List<SeriesItem>? = null

    companion object {
        const val RESULT_TYPE_ADDRESS = 1
        const val RESULT_TYPE_SERIES = 2
    }

    @Keep
    class SeriesItem {

        @JSONField(name = "item_name")
        var itemName: String = ""

        @JSONField(name = "item_id")
        var itemId: String = ""

        @JSONField(name = "cover_url")
        var coverUrl: String = ""

    }
}

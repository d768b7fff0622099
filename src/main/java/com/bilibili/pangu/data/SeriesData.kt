/*
 * Describes one series as fastjson parses it. The JSON gives base info such as banner, logo, name
 * and description, statistics, attribute groups, sort options and favorite, gm and rank-list
 * flags. Each attribute group has a class name and a list of values, and each value has a count, a
 * flag and a percentage. The nested classes are plain mappings filled through their JSONField
 * names, and @Keep stops code shrinking from removing or renaming the members fastjson sets.
 */
package com.bilibili.pangu.data

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class SeriesData {

    @Keep
    class OrderOption {
        @JSONField(name = "name")
        var name: String? = ""

        @JSONField(name = "key")
        var key: String? = ""
    }

    @Keep
    class Base {
        @JSONField(name = "banner")
        var banner: String? = ""

        @JSONField(name = "logo")
        var logo: String? = ""

        @JSONField(name = "name")
        var name: String? = ""

        @JSONField(name = "desc")
        var desc: String? = ""
    }

    @Keep
    class Statistics {
        /**
         * All four statistics arrive as text, so they must be parsed before any numeric use.
         */
        @JSONField(name = "issued")
        var issued: String? = ""

        @JSONField(name = "holder")
        var holder: String? = ""

        @JSONField(name = "transfer")
        var transfer: String? = ""

        @JSONField(name = "popularity")
        var popularity: String? = ""
    }

    @Keep
    class Attribute {

        @JSONField(name = "attrs")
        var attrs: List<Attr>? = null

        @JSONField(name = "class_name")
        var className: String? = ""

        @Keep
        class Attr {
            companion object {
                // highlight
                const val FLAG_HIGHLIGHT = 1L
            }

            /**
             * Long, so very large counts still fit.
             */
            @JSONField(name = "count")
            var count: Long = 0

            /**
             * Defaults to 0 when the key is absent, which differs from FLAG_HIGHLIGHT (1).
             */
            @JSONField(name = "flag")
            var flag: Long = 0

            @JSONField(name = "name")
            var name: String? = ""

            /**
             * Kept as text rather than a number.
             */
            @JSONField(name = "percentage")
            var percentage: String? = ""
        }
    }

    /**
     * Stays null, not empty, when the key is missing, as do base, orderOptions and statistics, so
     * callers must null-check each of them.
     */
    @JSONField(name = "attributes")
    var attributes: List<Attribute>? = null

    @JSONField(name = "base")
    var base: Base? = null

    @JSONField(name = "favorited")
    var favorited = false

    @JSONField(name = "gm")
    var gm = false

    @JSONField(name = "hide_rank_list")
    var hideRankList = false

    @JSONField(name = "order_options")
    var orderOptions: List<OrderOption>? = null

    @JSONField(name = "gm_desc")
    var gmDesc: String? = ""

    @JSONField(name = "statistics")
    var statistics: Statistics? = null

    @JSONField(name = "chain_records_url")
    var chainRecordsUrl: String? = ""
}

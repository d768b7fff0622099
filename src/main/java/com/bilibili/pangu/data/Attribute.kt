/*
 * Represents one trait of an asset, bound by fastjson: its count, type, value, display type, a
 * list of Content entries, and an optional description. The description's flag is compared with
 * FLAG_HIGHLIGHT.
 */
package com.bilibili.pangu.data

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class Attribute {

    @JSONField(name = "trait_count")
    var traitCount: Long = 0L

    @JSONField(name = "trait_desc")
    var traitDesc: TraitDescription? = null

    @JSONField(name = "trait_type")
    var traitType: String = ""

    @JSONField(name = "value")
    var value: String = ""

    @JSONField(name = "display_type")
    var displayType: String = ""

    /**
     * Empty by default, so a missing contents key yields no entries rather than null.
     */
    @JSONField(name = "contents")
    var contents: List<Content> = emptyList()

    @Keep
    class TraitDescription {

        companion object {
            /**
             * Declared Long so it compares with flag without conversion. The default flag of 0
             * does not match it.
             */
            const val FLAG_HIGHLIGHT = 1L
        }

        /**
         * 前0 空内容
         * 前1 高亮
         */
        @JSONField(name = "flag")
        var flag: Long = 0L

        @JSONField(name = "txt")
        var txt: String = ""
    }
}

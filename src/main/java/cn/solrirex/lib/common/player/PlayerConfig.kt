/*
 * Holds one setting value in typed slots that default to false, 0 or null.
 */
package cn.solrirex.lib.common.player

data class PlayerConfig(
    val boolValue: Boolean = false,
    val intValue: Int = 0,
    val longValue: Long = 0,
    val stringValue: String? = null
)

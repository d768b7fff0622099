package cn.solrirex.lib.common.player.player.base

/**
 * 播放器预处理结果
 */
data class PlayerPreProcessResult(
    val processed: Boolean,
    val resultUrl: String?,
)

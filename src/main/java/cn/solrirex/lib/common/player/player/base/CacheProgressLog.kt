/*
 * Builds the onCacheProgress log text for one progress value when called.
 */
package cn.solrirex.lib.common.player.player.base

internal class CacheProgressLog constructor(
    private val progress: Float,
) : () -> String {
    override fun invoke(): String = "onCacheProgress: $progress"
}

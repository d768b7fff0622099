/*
 * Sorts preprocessors by descending priority: the arguments are swapped, so higher priority comes
 * first.
 */
package cn.solrirex.lib.common.player.player.base

class PreProcessorPriorityComparator : Comparator<PlayerPreProcessor> {
    override fun compare(a: PlayerPreProcessor, b: PlayerPreProcessor): Int {
        return compareValues(b.priority, a.priority)
    }

}

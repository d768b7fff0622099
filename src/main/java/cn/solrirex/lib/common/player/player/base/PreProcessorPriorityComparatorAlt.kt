/*
 * Compares b before a, giving descending priority order; equal priorities return zero.
 */
package cn.solrirex.lib.common.player.player.base

class PreProcessorPriorityComparatorAlt : Comparator<PlayerPreProcessor> {
    override fun compare(a: PlayerPreProcessor, b: PlayerPreProcessor): Int {
        return compareValues(b.priority, a.priority)
    }

}

/*
 * Keeps one SegmentMatcher per ordinal, and each matcher maps URI segment paths to a
 * HasAttributesContainer of the IRoutes registered there. Registering, looking up, removing and
 * merging all go through mayLock, so they synchronize on the table or on a matcher only while
 * initialized is true. Choosing among several candidates by attributes is handed to delegate,
 * which every container also receives.
 */
package com.bilibili.lib.blrouter.internal.table

import android.net.Uri
import com.bilibili.lib.blrouter.AttributeContainer
import com.bilibili.lib.blrouter.Ordinaler
import com.bilibili.lib.blrouter.internal.IRoutes
import com.bilibili.lib.blrouter.internal.RouteRegistry
import com.bilibili.lib.blrouter.internal.attribute.AttributeMatcher
import com.bilibili.lib.blrouter.internal.attribute.HasAttributesContainer
import com.bilibili.lib.blrouter.internal.compat.ActionOrdinaler
import com.bilibili.lib.blrouter.internal.util.Initializable
import com.bilibili.lib.blrouter.internal.util.SegmentMatcher

class RouteTable(val delegate: AttributeMatcher<IRoutes>) : Initializable(), RouteRegistry, Merger<RouteTable>,
    AttributeMatcher<IRoutes> {

    // Matchers indexed by ordinal + 1
    internal val map = arrayOfNulls<SegmentMatcher<HasAttributesContainer<IRoutes>>>(5)
    /**
     * ORed into the flags of every routes object registered through registerRoutes(IRoutes).
     */
    internal var defaultFlag = 0

    private fun getMatcherAt(ordinal: Int): SegmentMatcher<HasAttributesContainer<IRoutes>> {
        val index = ordinal + 1
        // Created lazily on first use; the five slots hold ordinals -1 through 3.
        return map[index] ?: SegmentMatcher<HasAttributesContainer<IRoutes>>().also { map[index] = it }
    }

    fun findRoute(uri: Uri, ordinaler: Ordinaler): Pair<HasAttributesContainer<IRoutes>, Map<String, String>>? {
        // Null when no matcher exists for this ordinal; otherwise the result is whatever match
        // returns.
        return map[ordinaler.ordinal() + 1]?.let { matcher ->
            mayLock(matcher, initialized) { it.match(uri) }
        }
    }

    override fun matches(container: AttributeContainer, candidates: List<IRoutes>): List<IRoutes> {
        return delegate.matches(container, candidates)
    }

    override fun registerRoutes(routes: IRoutes) {
        // An identity check, so only the shared ActionOrdinaler instance gets bit 1 added.
        if (routes.ordinaler === ActionOrdinaler.INSTANCE) {
            registerRoutes(routes, defaultFlag or 1)
        } else {
            registerRoutes(routes, defaultFlag)
        }
    }

    fun registerRoutes(routes: IRoutes, flags: Int) {
        // The table lock guards creation of the matcher, and each segment list is then configured
        // under that matcher's own lock.
        val matcher = mayLock(this, initialized) { getMatcherAt(routes.ordinaler.ordinal()) }
        for (segments in routes.getRoutes()) {
            mayLock(matcher, initialized) {
                matcher.configure(segments) { value ->
                    val matchRule = segments[0] + "://" + segments.subList(1, segments.size).joinToString("/")
                    val container = value.value
                        ?: HasAttributesContainer(matchRule, delegate).also { value.value = it }
                    container.add(routes, flags)
                }
            }
        }
    }

    fun removeAllRoutesAt(path: List<String>, ordinaler: Ordinaler) {
        val matcher = map[ordinaler.ordinal() + 1]
        if (matcher != null) {
            mayLock(matcher, initialized) { it.removeSegments(path) }
        }
    }

    override fun toString(): String {
        return map.contentToString()
    }

    override fun merge(other: RouteTable) {
        other.map.forEachIndexed { index, matcher ->
            if (matcher != null) {
                // index - 1 turns the slot back into an ordinal, so the matching slot here is used
                // or created.
                val target = mayLock(this, initialized) { getMatcherAt(index - 1) }
                mayLock(target, initialized) { it.merge(matcher) }
            }
        }
    }
}

/*
 * Collects every value registered under one rule; merge appends another container's entries, and
 * query passes the values, in registration order, to the matcher. add and merge run under the
 * container's lock, and query takes a snapshot under it.
 */
package com.bilibili.lib.blrouter.internal.attribute

import com.bilibili.lib.blrouter.AttributeContainer
import com.bilibili.lib.blrouter.HasAttributes
import com.bilibili.lib.blrouter.internal.table.Merger

/**
 * Everything registered under one route rule, each with its registration flags; a query keeps the
 * candidates whose attributes fit the request.
 */
class HasAttributesContainer<T : HasAttributes>(
    val matchRule: String,
    private val matcher: AttributeMatcher<T>
) : Merger<HasAttributesContainer<T>> {

    private val entries = ArrayList<Pair<T, Int>>(1)

    @Synchronized
    fun add(value: T, flags: Int) {
        entries.add(value to flags)
    }

    /**
     * The values are copied into a new list under the lock, and matching runs outside it, so adds
     * made during matching don't change this query.
     */
    fun query(attributes: AttributeContainer): List<T> =
        matcher.matches(attributes, synchronized(this) { entries.map { it.first } })

    @Synchronized
    override fun merge(t: HasAttributesContainer<T>) {
        // Appends t's entries after this container's own and leaves t as it is.
        entries.addAll(t.entries)
    }

    override fun toString() = "HasAttributesContainer(matchRule='$matchRule', entries=$entries)"
}

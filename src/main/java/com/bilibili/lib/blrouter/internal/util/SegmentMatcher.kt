/*
 * Stores values in a tree keyed by URI parts (scheme, host, then each path segment) and finds them
 * again by URI, capturing the text matched by wildcard and trailing-prefix segments. Each node
 * keeps its children in a circular doubly linked ring sorted by Segment.compareTo, and child
 * points at the head of that ring. configure and addSegments insert nodes in sorted position,
 * removeSegments detaches a node, and match walks the rings with backtracking. merge folds another
 * tree into this one with a sorted merge of two rings. Segment parses one pattern part and decides
 * both the sibling order and whether a URI part matches.
 */
package com.bilibili.lib.blrouter.internal.util

import android.net.Uri
import androidx.collection.ArrayMap
import com.bilibili.lib.blrouter.internal.table.Merger
import java.io.PrintWriter
import java.io.StringWriter

internal class SegmentMatcher<T> : Merger<SegmentMatcher<T>>, HasValue<T> {
    private val segment: Segment
    /**
     * Value stored at this node, read and written through HasValue; null means no route ends here.
     */
    private var holder: T? = null
    override fun getValue(): T? = holder
    override fun setValue(value: T?) {
        holder = value
    }

    /**
     * The root is its own parent; every other node points at the node whose child ring contains
     * it.
     */
    private var parent: SegmentMatcher<T>
    /**
     * Head of the sorted sibling ring of children, or null when the node is a leaf.
     */
    private var child: SegmentMatcher<T>? = null
    /**
     * A new node starts as a ring of one, linked to itself in both directions.
     */
    private var prev: SegmentMatcher<T> = this
    private var next: SegmentMatcher<T> = this

    /**
     * Builds a root node; isRoot compares segments by identity, so only this constructor yields a
     * root.
     */
    constructor() {
        this.segment = Segment.ROOT
        parent = this
    }

    /**
     * Creates a lone child; configure then sets it as the parent's child head, since its ring
     * holds only itself.
     */
    private constructor(segment: Segment, parent: SegmentMatcher<T>) {
        this.segment = segment
        this.parent = parent
    }

    /**
     * Splices the new node into an existing ring between prev and next; by default it goes just
     * before next, which is the tail when next is the ring head.
     */
    private constructor(
        segment: Segment,
        parent: SegmentMatcher<T>,
        next: SegmentMatcher<T>,
        prev: SegmentMatcher<T> = next.prev
    ) {
        this.segment = segment
        this.parent = parent
        this.prev = prev
        this.next = next
        prev.next = this
        next.prev = this
    }

    /**
     * Walks both child rings in step and compares each pair with equals, which recurses into
     * grandchildren; the result is true only when both rings end on the same step.
     */
    private fun sameChildren(o: SegmentMatcher<*>): Boolean {
        val first = child
        if (first == null) return o.child == null
        val otherFirst = o.child ?: return false
        var mine = first
        var other = otherFirst
        do {
            if (mine != other) {
                return false
            }
            mine = mine.next
            other = other.next
        } while (mine !== first && other !== otherFirst)
        return mine === first && other === otherFirst
    }

    /**
     * Depth-first search with backtracking: children are tried in ring order, so exact parts win
     * over wildcards and wildcards win over the prefix. Captured variables are written only once a
     * deeper match succeeds, so a failed branch adds nothing to args.
     */
    private fun matchFrom(segments: List<String>, offset: Int, args: MutableMap<String, String>): T? {
        // All URI parts consumed, so this node's own value is the result, which may be null and
        // lets the caller try the next sibling.
        if (offset >= segments.size) {
            return value
        }
        val matcherHead = child ?: return null
        var childMatcher = matcherHead
        do {
            val args2 = childMatcher.segment.match(segments, offset)
            if (args2 != null) {
                // A prefix segment absorbs every remaining part, so the search stops here with no
                // recursion.
                if (childMatcher.segment.isPrefix()) {
                    args[args2.first] = args2.second
                    return childMatcher.value
                } else {
                    val result = childMatcher.matchFrom(segments, offset + 1, args)
                    if (result != null) {
                        // EMPTY comes back for exact parts and unnamed wildcards; it is compared
                        // by identity and never stored.
                        if (args2 !== Segment.EMPTY) {
                            args[args2.first] = args2.second
                        }
                        return result
                    }
                }
            }
            childMatcher = childMatcher.next
        } while (childMatcher !== matcherHead)
        return null
    }

    private fun isRoot() = segment === Segment.ROOT

    /**
     * Walks or builds one node per pattern part, keeping each ring sorted, then hands the last
     * node to configurator. Any RuntimeException, including a mismatch of wildcard names, is
     * rethrown as RouteException with the route rebuilt in the message.
     */
    fun configure(
        segments: List<String>,
        configurator: (HasValue<T>) -> Unit
    ) {
        try {
            var matcher: SegmentMatcher<T> = this
            segments.forEach {
                val segment = Segment(it)
                val childHead: SegmentMatcher<T>? = matcher.child
                if (childHead == null) {
                    matcher = SegmentMatcher(segment, matcher)
                    matcher.parent.child = matcher
                } else {
                    var child: SegmentMatcher<T>? = null
                    var childMatcher: SegmentMatcher<T> = childHead
                    do {
                        // Finds the first sibling that does not sort before the new segment: equal
                        // means reuse it, greater means insert in front of it.
                        val result = childMatcher.segment.compareTo(segment)
                        if (result >= 0) {
                            if (result == 0) {
                                if (!childMatcher.segment.compatibleWith(segment)) {
                                    throw IllegalArgumentException(
                                        "Unexpected same segment but different path variable: ${childMatcher.segment}, $segment"
                                    )
                                }
                                child = childMatcher
                            } else {
                                child = SegmentMatcher(segment, matcher, childMatcher)
                                // Inserting before the head makes the new node the head, so the
                                // parent's child pointer has to follow.
                                child.parent.apply {
                                    if (this.child === childMatcher) {
                                        this.child = child
                                    }
                                }
                            }
                            break
                        }
                        childMatcher = childMatcher.next
                    } while (childMatcher !== childHead)
                    // No sibling sorted at or after the new segment, so it is appended at the
                    // tail, between the last node and the head.
                    if (child == null) {
                        matcher = SegmentMatcher(segment, matcher, childHead, childHead.prev)
                    } else matcher = child
                }
            }
            configurator(matcher as HasValue<T>)
            if (segments.lastOrNull()?.isEmpty() == true && !matcher.parent.isRoot()) {
                configurator(matcher.parent as HasValue<T>)
            }
        } catch (e: RuntimeException) {
            throw RouteException(
                if (segments.size >= 2) {
                    "Error on add routes: ${if (segments[0] == "{}") "*" else segments[0]}://" +
                        "${if (segments[1].startsWith("{}")) "*" + segments[1].substring(2) else segments[1]}/" +
                        segments.subList(2, segments.size).joinToString("/")
                } else {
                    "Error on add routes: ${segments.joinToString("/")}"
                },
                e
            )
        }
    }

    /**
     * Clears the value and returns it; the node leaves the ring only if it has no children, and
     * empty ancestors stay in the tree.
     */
    private fun detach(): T? {
        val result = value
        value = null
        if (child == null) {
            prev.next = next
            next.prev = prev
            parent.apply {
                if (child === this@SegmentMatcher) {
                    // If this node was the ring head, the next sibling becomes head, or the parent
                    // becomes a leaf when this was the only child.
                    child = if (this@SegmentMatcher.next !== this@SegmentMatcher) this@SegmentMatcher.next else null
                }
            }
        }
        return result
    }

    /**
     * Splices the chain ch1..ch2 in just before this node; the links inside the chain are assumed
     * to be intact already.
     */
    private fun linkBetween(ch1: SegmentMatcher<T>, ch2: SegmentMatcher<T>) {
        prev.next = ch1
        ch1.prev = prev
        ch2.next = this
        prev = ch2
    }

    /**
     * Each pattern may hold only one value; a second value on the same node fails with error,
     * which configure reports as RouteException.
     */
    internal fun addSegments(segments: List<String>, value: T) {
        configure(segments) {
            val oldValue = it.value
            if (oldValue != null) {
                error("Found duplicated values: $value, $oldValue")
            }
            it.value = value
        }
    }

    /**
     * Follows the pattern with the same equality configure uses, without creating nodes, and
     * returns null as soon as a part has no matching child.
     */
    fun removeSegments(segments: List<String>): T? {
        var matcher: SegmentMatcher<T> = this
        segments.forEach {
            val segment = Segment(it)
            var childMatcher: SegmentMatcher<T> = matcher.child ?: return null
            var isMatched = false
            val childHead = childMatcher
            do {
                if (childMatcher.segment.compareTo(segment) == 0
                    && childMatcher.segment.compatibleWith(segment)
                ) {
                    matcher = childMatcher
                    isMatched = true
                    return@forEach
                } else {
                    childMatcher = childMatcher.next
                }
            } while (childMatcher !== childHead)
            if (!isMatched) {
                return null
            }
        }
        // Only the final node's value is returned; the extra parent detach below mirrors the
        // double store done in configure.
        val result = matcher.detach()
        if (segments.lastOrNull()?.isEmpty() == true && !matcher.parent.isRoot()) {
            matcher.parent.detach()
        }
        return result
    }

    fun match(uri: Uri): Pair<T, Map<String, String>>? {
        val pathSegments = ArrayList<String>(4)
        pathSegments += uri.scheme ?: ""
        pathSegments += uri.host ?: ""
        pathSegments.addAll(uri.pathSegments)
        val pathVariables = ArrayMap<String, String>()
        return matchFrom(pathSegments, 0, pathVariables)
            ?.to(pathVariables)
    }

    /**
     * Equality covers the segment and the whole subtree shape but not stored values.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is SegmentMatcher<*>) return false
        return other === this || (segment == other.segment && sameChildren(other))
    }

    /**
     * Moves all of other's children into this node and leaves other childless. Equal values
     * conflict unless the existing value is itself a Merger.
     */
    override fun merge(other: SegmentMatcher<T>) {
        val otherValue = other.value
        if (otherValue != null) {
            val oldValue = value
            if (oldValue == null) {
                value = otherValue
            } else if (oldValue is Merger<*>) {
                (oldValue as Merger<T>).merge(otherValue)
            } else {
                error("Found duplicated values: $oldValue, $otherValue")
            }
        }
        val otherChild1 = other.child
        if (otherChild1 != null) {
            var otherChild: SegmentMatcher<T> = otherChild1
            val thisChild1 = child
            if (thisChild1 != null) {
                var thisChild: SegmentMatcher<T> = thisChild1

                // Break both rings at this node so the walk below stops at it
                thisChild.prev.next = this
                otherChild.prev.next = this

                // Tracks the ring head, which changes when other's nodes sort before every child
                // of this node.
                var firstChild: SegmentMatcher<T> = thisChild
                // Bounds of a pending run of consecutive nodes from other that sort before the
                // current thisChild; they are spliced in as one chain.
                var toMergeFirstChild: SegmentMatcher<T>? = null
                var toMergeLastChild: SegmentMatcher<T>? = null

                // Flushes the pending run in front of thisChild. If it lands before the head, the
                // old tail is pointed back at this node so the walk still stops there.
                fun configureAfterInsert() {
                    val mergeFirst = toMergeFirstChild
                    if (mergeFirst != null) {
                        thisChild.linkBetween(mergeFirst, toMergeLastChild!!)

                        if (thisChild === firstChild) {
                            mergeFirst.prev.next = this
                            firstChild = mergeFirst
                        }
                        toMergeFirstChild = null
                    }
                }

                // Both rings are sorted, so each step advances the smaller side, as in a merge of
                // two sorted lists.
                do {
                    val result = thisChild.segment.compareTo(otherChild.segment)
                    when {
                        result < 0 -> {
                            configureAfterInsert()
                            thisChild = thisChild.next
                        }
                        // Same key on both sides: the two subtrees are merged recursively and the
                        // node from other is dropped.
                        result == 0 -> {
                            configureAfterInsert()
                            // Same key merged
                            if (!thisChild.segment.compatibleWith(otherChild.segment)) {
                                throw IllegalArgumentException(
                                    "Unexpected same segment but different path variable: ${thisChild.segment}, ${otherChild.segment}"
                                )
                            }
                            thisChild.merge(otherChild)
                            thisChild = thisChild.next
                            otherChild = otherChild.next
                        }
                        else -> {
                            // Nodes from other are reparented as soon as they join the run, before
                            // they are spliced in.
                            otherChild.parent = this
                            if (toMergeFirstChild == null) {
                                toMergeFirstChild = otherChild
                            }
                            toMergeLastChild = otherChild
                            otherChild = otherChild.next
                        }
                    }
                } while (thisChild !== this && otherChild !== this)
                // Add remain children
                while (otherChild !== this) {
                    if (toMergeFirstChild == null) {
                        toMergeFirstChild = otherChild
                    }
                    otherChild.parent = this
                    toMergeLastChild = otherChild
                    otherChild = otherChild.next
                }
                child = firstChild

                val mergeFirst = toMergeFirstChild
                if (mergeFirst != null) {
                    // If this node's ring ran out, the run goes before the head, which puts it at
                    // the tail; otherwise it goes before the first larger child.
                    val insertBefore = if (thisChild === this) firstChild else thisChild
                    insertBefore.linkBetween(mergeFirst, toMergeLastChild!!)
                    if (thisChild === firstChild) {
                        child = mergeFirst
                    }
                }
                // Close the ring: the last child links back to firstChild
                firstChild.prev.next = firstChild
            } else {
                // This node has no children, so other's whole ring is adopted as is and only the
                // parent links change.
                child = otherChild
                do {
                    otherChild.parent = this
                    otherChild = otherChild.next
                } while (otherChild != otherChild1)
            }
            other.child = null
        }
    }

    /**
     * Prints each top-level subtree on its own lines, or "Empty" when no route is stored.
     */
    override fun toString(): String {
        val firstChildHead = child ?: return "Empty"
        var childMatcher = firstChildHead
        val stringWriter = StringWriter()
        val writer = PrintWriter(stringWriter)
        var dumper = TreeDumper(writer)
        do {
            writer.println()
            dumper.dump(childMatcher)
            childMatcher = childMatcher.next
        } while (childMatcher != firstChildHead)
        writer.flush()
        return stringWriter.toString()
    }

    /**
     * Recursive printer that indents each level by five spaces and prints a node's value right
     * after its segment.
     */
    private class TreeDumper(val pw: PrintWriter) {
        val prefix = StringBuilder()

        fun dump(matcher: SegmentMatcher<*>) {
            pw.print(prefix)
            pw.print(matcher.segment.toString())
            if (matcher.value != null) {
                pw.println(matcher.value)
            } else {
                pw.println()
            }
            val childHead = matcher.child ?: return
            var child = childHead
            do {
                prefix.append("     ")
                dump(child)
                prefix.delete(prefix.length - 5, prefix.length)
                child = child.next
            } while (child != childHead)
        }
    }

    /**
     * One pattern part: "" is a prefix that matches the rest of the path, text with "{name}" is a
     * wildcard with fixed start and end text, and anything else is an exact part.
     */
    internal class Segment(path: String): Comparable<Segment> {
        companion object {
            /**
             * The kind numbers also set sibling order, since compareTo subtracts them: exact, then
             * wildcard, then prefix.
             */
            private const val EXACT = 0
            private const val WILDCARD = 1
            private const val PREFIX = 2

            val EMPTY: Pair<String, String> = "" to ""

            // Provide a common static root node to unify the add and remove condition
            val ROOT = Segment("ROOT")

            /**
             * Longer text sorts first and equal lengths compare lexicographically, so "v{id}.html"
             * (start "v") comes before "{id}" (start "") and is tried first.
             */
            private fun comparePart(lhs: String, rhs: String): Int {
                val diff = lhs.length - rhs.length
                return if (diff == 0) {
                    lhs.compareTo(rhs)
                } else -diff
            }
        }

        private val kind: Int
        private lateinit var start: String
        private lateinit var end: String
        private lateinit var main: String

        init {
            when {
                // Prefix segments leave start, end and main uninitialized; compareTo,
                // compatibleWith, match and toString never read them for this kind.
                path.isEmpty() -> {
                    kind = PREFIX
                }
                else -> {
                    // Only the first brace pair is parsed; text after the closing brace becomes
                    // the suffix, and an unclosed brace is rejected.
                    val wildcardStartIndex = path.indexOf('{')
                    if (wildcardStartIndex >= 0) {
                        val wildcardEndIndex = path.indexOf('}', wildcardStartIndex + 1)
                        if (wildcardEndIndex < 0) {
                            throw IllegalArgumentException("Illegal path $path")
                        }
                        kind = WILDCARD
                        start = path.substring(0, wildcardStartIndex)
                        end = path.substring(wildcardEndIndex + 1, path.length)
                        main = path.substring(wildcardStartIndex + 1, wildcardEndIndex)
                    } else {
                        kind = EXACT
                        main = path
                    }
                }
            }
        }

        /**
         * Wildcards that sort as equal must also use the same variable name to count as the same
         * node.
         */
        fun compatibleWith(other: Segment) = kind != WILDCARD || main == other.main

        /**
         * Exact parts compare by text, wildcards by start then end text through comparePart, and
         * all prefixes are equal, so a parent can have at most one prefix child.
         */
        override fun compareTo(other: Segment): Int {
            return when(val diff = kind - other.kind) {
                0 -> when (kind) {
                    EXACT -> main.compareTo(other.main)
                    WILDCARD -> {
                        val compared = comparePart(start, other.start)
                        if (compared == 0) {
                            comparePart(end, other.end)
                        } else compared
                    }
                    else -> 0
                }
                else -> diff
            }
        }

        override fun equals(other: Any?) = other is Segment && compareTo(other) == 0
                && compatibleWith(other)

        fun isPrefix() = (kind == PREFIX)

        /**
         * Returns null on no match, otherwise the variable name and captured text; EMPTY marks a
         * match with nothing to capture.
         */
        fun match(segments: List<String>, offset: Int): Pair<String, String>? {
            val part = segments[offset]
            return when (kind) {
                EXACT -> if (main === part || main == part) EMPTY else null
                WILDCARD -> {
                    // For "{id}.html", the part "42.html" passes the length and suffix checks and
                    // yields "id" to "42".
                    if (part.length >= start.length + end.length && part.startsWith(start) && part.endsWith(end)) {
                        when  {
                            main.isEmpty() -> EMPTY
                            else -> main to part.substring(start.length, part.length - end.length)
                        }
                    } else null
                }
                PREFIX -> {
                    // Captures under the key "" the remaining parts joined with "/": offset 2 of
                    // ["app","h","a","b"] gives "a/b".
                    EMPTY.second to segments.subList(offset, segments.size).joinToString("/") { it }
                }
                else -> null
            }
        }

        /**
         * Prints the pattern form of the segment, with "/" standing for a prefix.
         */
        override fun toString(): String {
            return "Segment(${
                when (kind) {
                    EXACT -> main
                    WILDCARD -> "$start{$main}$end"
                    else -> "/"
                }
            })"
        }
    }
}

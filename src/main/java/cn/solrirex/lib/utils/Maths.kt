/*
 * Small helpers: a lazily created shared Random and two Cartesian products, one of element lists
 * and one of joined strings, both ordered so that the first argument varies slowest.
 */
package cn.solrirex.lib.utils

import kotlin.random.Random

val random: Random.Default by lazy { Random }

fun <T> cartesianProduct(vararg collections: Array<T>): List<List<T>> =
    collections.fold(listOf(listOf())) { acc, col ->
        acc.flatMap { o -> col.map { o + it } }
    }

fun cartesianProductString(
    list1: Array<String>,
    vararg lists: Array<String>
): List<String> {
    var result = list1.toList()
    for (list in lists) {
        val tmp = mutableListOf<String>()
        result.forEach {
            list.forEach { s -> tmp.add(it + s) }
        }
        result = tmp
    }
    return result
}

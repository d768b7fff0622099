/*
 * Describes one AB switch and turns it into a decider for the current user. A uid in the
 * comma-separated blacklist yields a constant false; otherwise ABNodeFunction combines the black
 * trees, the whitelists and the main tree.
 */
package com.bilibili.lib.blconfig.internal

import com.google.gson.annotations.SerializedName

data class ABNode(
    @SerializedName("n") val name: String,
    @SerializedName("tree") val tree: DecisionTree,
    @SerializedName("wl") val whitelist: String?,
    @SerializedName("bl") val blacklist: String?,
    @SerializedName("black_tree") val blackTree: List<DecisionTree>?
) {

    fun toFunction(abWhite: Set<String>): () -> Boolean {
        val blocked = blacklist?.let { list ->
            CommonContext.uid?.let {
                list.split(',').contains(it.toLong().toString())
            }
        } ?: false
        // With no uid, blocked is false and the node goes on to ABNodeFunction.
        if (blocked) return DecisionTree.ALWAYS_FALSE
        else {
            val black = blackTree?.map { it.getAsFunc() }.orEmpty()
            return ABNodeFunction(
                black, abWhite, this
            )
        }
    }
}

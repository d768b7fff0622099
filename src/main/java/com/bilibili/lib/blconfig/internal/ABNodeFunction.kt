/*
 * Evaluates an AB node on each call: a true black tree forces false, otherwise a whitelisted uid
 * gives true, otherwise the main tree decides. Runtime errors give false.
 */
package com.bilibili.lib.blconfig.internal

class ABNodeFunction(
    blacks: List<() -> Boolean>,
    abWhite: Set<String>,
    node: ABNode
) : () -> Boolean {

    private val blackFunc: () -> Boolean = { blacks.any { it() } }
    private val whiteFunc: () -> Boolean by lazy { node.tree.getAsFunc() }
    private val inWhite: Boolean

    init {
        // Whitelist membership is fixed at construction, so a later change of uid needs a new
        // instance.
        val it = CommonContext.uid
        val me = it?.toLong()?.toString()
        inWhite = me != null && (abWhite.contains(me)
                || node.whitelist?.split(',')?.contains(me) == true)
    }

    override fun invoke(): Boolean {
        return try {
            if (!blackFunc()) {
                return inWhite || whiteFunc()
            } else false
        } catch (e: RuntimeException) {
            CommonContext.logger.w("Illegal", e)
            false
        }
    }
}

/*
 * Fixed log text for SEI data; one shared object serves, since nothing varies.
 */
package cn.solrirex.lib.common.player.player.base

private object SeiDataLog : () -> String {
    override fun invoke(): String = "onSeiData"
}

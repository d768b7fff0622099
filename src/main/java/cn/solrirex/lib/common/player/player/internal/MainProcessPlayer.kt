/*
 * Sets only the log tag; all other behaviour comes from BaseCommonPlayer, which it extends.
 */
package cn.solrirex.lib.common.player.player.internal

/**
 * The player of the calling process: cores by index, as in the service, but with no media session
 * or notification.
 */
internal class MainProcessPlayer : BaseCommonPlayer() {
    override val tag: String = "MainProcessPlayer"
}

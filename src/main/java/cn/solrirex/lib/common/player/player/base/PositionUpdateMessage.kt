/*
 * Builds the log text for a position update, such as onPositionUpdate: 1500.
 */
package cn.solrirex.lib.common.player.player.base

private class PositionUpdateMessage(
  private val position: Long
) : () -> String {
  override fun invoke(): String = "onPositionUpdate: $position"
}

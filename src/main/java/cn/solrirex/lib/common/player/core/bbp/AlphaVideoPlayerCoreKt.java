/*
 * Holds a single private constant log tag and no other members.
 */
package cn.solrirex.lib.common.player.core.bbp;

public final class AlphaVideoPlayerCoreKt {
    private static final String TAG_ALPHA_PLAYER = "AlphaVideoPlayerCore";
}

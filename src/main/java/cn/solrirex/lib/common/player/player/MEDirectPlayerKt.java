/*
 * Holds a single private constant log tag and no other members.
 */
package cn.solrirex.lib.common.player.player;

public final class MEDirectPlayerKt {
    private static final String TAG = "MEDirectPlayer";
}

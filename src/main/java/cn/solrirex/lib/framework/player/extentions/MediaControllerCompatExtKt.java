/*
 * Turns a repeat-mode int into its constant name: 0 to 3 map to NONE, ONE, ALL and GROUP, and any
 * other value, such as -1 or 4, gives REPEAT_MODE_INVALID.
 */
package cn.solrirex.lib.framework.player.extentions;

public final class MediaControllerCompatExtKt {

    public static final String toRepeatModeName(int repeatMode) {
        switch (repeatMode) {
            case 0:
                return "REPEAT_MODE_NONE";
            case 1:
                return "REPEAT_MODE_ONE";
            case 2:
                return "REPEAT_MODE_ALL";
            case 3:
                return "REPEAT_MODE_GROUP";
            default:
                return "REPEAT_MODE_INVALID";
        }
    }
}

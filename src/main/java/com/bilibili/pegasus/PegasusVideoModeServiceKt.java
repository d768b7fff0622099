/*
 * Static predicates that sort PegasusVideoMode values along two axes, user versus server and auto
 * versus story. A null argument, or any mode not named here, makes every predicate return false.
 */
package com.bilibili.pegasus;

public final class PegasusVideoModeServiceKt {
    public static final boolean isAutoMode(PegasusVideoMode pegasusVideoMode) {
        // Example: MODE_SERVER_AUTO gives true here and in isServerMode and isServerAutoMode, but
        // false in isStoryMode and isUserMode.
        return pegasusVideoMode == PegasusVideoMode.MODE_USER_AUTO || pegasusVideoMode == PegasusVideoMode.MODE_SERVER_AUTO;
    }

    public static final boolean isServerAutoMode(PegasusVideoMode pegasusVideoMode) {
        return pegasusVideoMode == PegasusVideoMode.MODE_SERVER_AUTO;
    }

    public static final boolean isServerMode(PegasusVideoMode pegasusVideoMode) {
        return pegasusVideoMode == PegasusVideoMode.MODE_SERVER_AUTO || pegasusVideoMode == PegasusVideoMode.MODE_SERVER_STORY;
    }

    public static final boolean isStoryMode(PegasusVideoMode pegasusVideoMode) {
        return pegasusVideoMode == PegasusVideoMode.MODE_SERVER_STORY || pegasusVideoMode == PegasusVideoMode.MODE_USER_STORY;
    }

    public static final boolean isUserMode(PegasusVideoMode pegasusVideoMode) {
        return pegasusVideoMode == PegasusVideoMode.MODE_USER_AUTO || pegasusVideoMode == PegasusVideoMode.MODE_USER_STORY;
    }
}

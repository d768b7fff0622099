/*
 * String keys for inline list actions: dragging, hidden-state change, gaining or losing focus, and
 * freezing.
 */
package com.bilibili.following;

public final class IListInlineActionKt {

    /**
     * Each value is spelled exactly like its constant's name.
     */
    public static final String ACTION_TYPE_LIST_DRAGGING = "ACTION_TYPE_LIST_DRAGGING";
    public static final String ACTION_TYPE_CARD_HIDDEN_CHANGED = "ACTION_TYPE_CARD_HIDDEN_CHANGED";
    public static final String ACTION_TYPE_GET_FOCUS = "ACTION_TYPE_GET_FOCUS";
    public static final String ACTION_TYPE_LOSS_FOCUS = "ACTION_TYPE_LOSS_FOCUS";
    public static final String ACTION_TYPE_CARD_FREEZE = "ACTION_TYPE_CARD_FREEZE";

}

/*
 * Holds the optional settings for one player notification, with every property nullable and null
 * by default. update merges a partial instance into this one, so a caller can pass only the fields
 * that changed. For example, if the current title is "A" and the text is "B", updating with title
 * "C" and a null text leaves the title "C" and the text "B".
 */
package cn.solrirex.lib.framework.player.notification

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes

/**
 * Because this is a data class, equals and hashCode cover all sixteen mutable properties, so
 * changing a property changes the instance's hash.
 */
data class SimpleNotificationData(
    var contentTitle: String? = null,
    var contentText: String? = null,
    var cover: String? = null,
    var coverRadius: Int? = null,
    @LayoutRes var customLayout: Int? = null,
    @DrawableRes var smallIcon: Int? = null,
    var actionList: ArrayList<String>? = null,
    var showActionsInCompactView: ArrayList<Int>? = null,
    var contentAction: String? = null,
    var contentClassName: String? = null,
    var bizType: String? = null,
    var groupId: String? = null,
    var channelId: String? = null,
    var channelName: String? = null,
    var channelDesc: String? = null,
    var visibility: Int? = null
) {

    /**
     * Each non-null field of data replaces the current value, so update can never set a field back
     * to null.
     */
    fun update(data: SimpleNotificationData) {
        contentTitle = data.contentTitle ?: contentTitle
        contentText = data.contentText ?: contentText
        cover = data.cover ?: cover
        coverRadius = data.coverRadius?.toInt() ?: coverRadius
        customLayout = data.customLayout?.toInt() ?: customLayout
        smallIcon = data.smallIcon?.toInt() ?: smallIcon
        // Lists are assigned by reference, so later changes to data's list also show up here.
        actionList = data.actionList ?: actionList
        showActionsInCompactView = data.showActionsInCompactView ?: showActionsInCompactView
        contentAction = data.contentAction ?: contentAction
        contentClassName = data.contentClassName ?: contentClassName
        bizType = data.bizType ?: bizType
        groupId = data.groupId ?: groupId
        channelId = data.channelId ?: channelId
        channelName = data.channelName ?: channelName
        channelDesc = data.channelDesc ?: channelDesc
        visibility = data.visibility?.toInt() ?: visibility
    }

}

/*
 * Contract for relation actions: URIs for fan and attention lists, follow and blacklist calls that
 * return a Callable<Void?> and leave when to call it to the caller, a relation group dialog, and
 * an attention-limit dialog.
 */
package com.bilibili.moduleservice.main

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import java.util.concurrent.Callable

interface RelationService {
    fun getFanListUri(fid: Long, relationFrom: Int): Uri?
    fun getAttentionListUri(fid: Long): Uri?

    fun follow(
        from: String?,
        upId: Long,
        type: Int,
        followOption: FollowOption,
        trackId: String? = null,
        upName: String? = null,
        upFace: String? = null,
        reportInfo: Map<String, String>? = null,
    ): Callable<Void?>

    /**
     * Unlike follow, every argument here is required, and reportInfo is one String rather than a
     * map.
     */
    fun blacklist(
        from: String?,
        upId: Long,
        type: Int,
        followOption: FollowOption?,
        trackId: String?,
        upName: String?,
        upFace: String?,
        reportInfo: String?,
    ): Callable<Void?>

    fun openRelationGroupDialog(context: Activity?, intent: Bundle)
    fun getLimitRequestCode(): Int
    fun showAttentionLimitDialog(context: Context?, maxAtt: Int): Boolean
}

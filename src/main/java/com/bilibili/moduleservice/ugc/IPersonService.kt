/*
 * Contract for building a person dialog fragment and getting a tag string for it.
 */
package com.bilibili.moduleservice.ugc

import android.content.Context
import androidx.fragment.app.DialogFragment

interface IPersonService {

    fun getPersonDialogTag(): String

    /**
     * Since from has no default, a call that leaves out showFollow must pass from by name.
     */
    fun getPersonDialog(
        context: Context,
        userId: Long?,
        name: String?,
        avatarUrl: String?,
        showFollow: Boolean = true,
        from: String?
    ): DialogFragment
}

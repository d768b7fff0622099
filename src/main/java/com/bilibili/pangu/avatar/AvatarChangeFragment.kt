/*
 * Shows the user's current avatar and offers two actions. Picking an asset avatar is passed to the
 * host through a callback. Resetting to the default calls PanguAccount directly and finishes the
 * host activity on success. The back and asset-avatar clicks do nothing until the host sets their
 * listeners. initView runs from onViewCreated, once the inflated layout exists.
 */
package com.bilibili.pangu.avatar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.ui.BaseFragment
import com.bilibili.pangu.base.ui.showPanguToast
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.widget.UserAvatarView

class AvatarChangeFragment : BaseFragment() {

    companion object {
        const val PAGE_TAG = "avatar_change"
    }

    /**
     * Listeners start null and are invoked with ?., so a click before the host calls a setter is a
     * no-op.
     */
    private var backClickListener: (() -> Unit)? = null
    private var useAssetAvatarClickListener: (() -> Unit)? = null

    private fun initView(view: View) {
        Bar.paddingByStatusBar(view.findViewById(R.id.toolbar_container))

        view.findViewById<View>(R.id.back)?.setOnClickListener {
            backClickListener?.invoke()
        }

        view.findViewById<UserAvatarView>(R.id.cover)?.let {
            // The cover is loaded only when user data, its profile and an avatar URL all exist;
            // otherwise it keeps what the layout shows.
            PanguAccount.getUserData()?.profile?.avatar?.let { avatarUrl ->
                it.load(avatarUrl)
            }
        }

        view.findViewById<View>(R.id.user_avatar)?.setOnClickListener {
            useAssetAvatarClickListener?.invoke()
        }

        view.findViewById<View>(R.id.user_default)?.setOnClickListener {
            // Reset to the default avatar
            PanguAccount.updateProfile(
                true,
                null,
                null,
                null,
                null,
                null,
                {
                    // The returned profile is saved before the toast; if the fragment has been
                    // detached, activity is null and the host is not finished.
                    PanguAccount.saveProfileData(it)
                    // The toast is skipped if the fragment is detached
                    // before the response arrives.
                    context?.showPanguToast(
                        R.string.pangu_avatar_change_success
                    )
                    activity?.finish()
                },
                {
                    context?.showPanguToast(
                        R.string.pangu_avatar_change_failed
                    )
                }
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_avatar_change, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    fun setOnBackClickListener(listener: (() -> Unit)?) {
        backClickListener = listener
    }

    fun setOnUseAssetAvatarClickListener(listener: (() -> Unit)?) {
        useAssetAvatarClickListener = listener
    }
}

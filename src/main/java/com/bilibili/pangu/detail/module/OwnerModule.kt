/*
 * Shows the owner row of the asset detail page: avatar, name and a formatted owner count. onAttach
 * binds the three views from the inflated layout, and render then fills them from a ViewModel, so
 * render must follow onAttach.
 */
package com.bilibili.pangu.detail.module

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bilibili.pangu.R
import com.bilibili.pangu.base.module.InflateViewModule
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.NumberFormatter
import com.bilibili.pangu.widget.UserAvatarView

class OwnerModule(context: Context) : InflateViewModule(context) {

    private lateinit var avatarView: UserAvatarView
    private lateinit var nameView: PanguTextView
    private lateinit var countView: PanguTextView

    override fun onCreateView(container: ViewGroup): View {
        return LayoutInflater.from(context).inflate(
            R.layout.layout_detail_owner, container, false
        )
    }

    override fun onAttach(view: View) {
        avatarView = view.findViewById(R.id.iv_owner_avatar)
        nameView = view.findViewById(R.id.tv_owner_name)
        countView = view.findViewById(R.id.tv_owner_count)
    }

    override fun onDetach() {}

    fun render(model: ViewModel) {
        avatarView.load(model.avatarUrl)
        nameView.text = model.name
        countView.text = context.getString(
            R.string.pangu_detail_owner_count,
            if (model.ownerCount >= 1_0000) {
                val base = model.ownerCount / 1_0000.0
                NumberFormatter.get().format(base, ",##0.#") + "万"
            } else NumberFormatter.get().format(model.ownerCount, ",##0")
        )
    }

    /**
     * Holds the values render reads. ownerCount is a Long, so both the threshold check and the
     * division work on large counts.
     */
    class ViewModel(
        val avatarUrl: String,
        val name: String,
        val ownerCount: Long
    )

}

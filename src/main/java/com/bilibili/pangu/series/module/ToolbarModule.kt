/*
 * Binds the toolbar's image and name, and sends a ScrollToTopMessage when the title area is
 * tapped. onAttach must run before setData because the views are lateinit fields filled there.
 */
package com.bilibili.pangu.series.module

import android.view.View
import com.bilibili.pangu.R
import com.bilibili.pangu.base.module.ViewModule
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.series.message.ScrollToTopMessage
import com.bilibili.pangu.widget.AssetImageView

class ToolbarModule : ViewModule() {

    class ViewModel(
        val image: String?,
        val name: String?
    )

    private lateinit var layoutToolbarTitle: View
    private lateinit var ivToolbarImage: AssetImageView
    private lateinit var tvToolbarName: PanguTextView

    override fun onDetach() {}

    override fun onAttach(view: View) {
        layoutToolbarTitle = view.findViewById(R.id.layout_toolbar_title)
        ivToolbarImage = view.findViewById(R.id.iv_toolbar_image)
        tvToolbarName = view.findViewById(R.id.tv_toolbar_name)
        // Every tap sends a new message through the module's sendMessage.
        layoutToolbarTitle.setOnClickListener {
            sendMessage(ScrollToTopMessage())
        }
    }

    fun setData(model: ViewModel) {
        ivToolbarImage.load(model.image)
        tvToolbarName.text = model.name
    }
}

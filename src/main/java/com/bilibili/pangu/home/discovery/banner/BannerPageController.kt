/*
 * Shows one discovery banner item as a pager page: on first attach it loads the item's image and,
 * when its page target yields an action, makes the whole page clickable to run that action.
 */
package com.bilibili.pangu.home.discovery.banner

import android.view.View
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.viewpager.PageController
import com.bilibili.pangu.data.DiscoveryBannerData
import com.bilibili.pangu.data.buildAction

class BannerPageController(private val item: DiscoveryBannerData.Item) : PageController() {
    private lateinit var imageView: BiliImageView

    override fun onAttach(view: View, first: Boolean) {
        // Setup runs only on the first attach, so later re-attaches keep the loaded image and
        // listener.
        if (first) {
            imageView = view.findViewById(R.id.iv_banner)
            BiliImageLoader.with(imageView.context).url(item.image).into(imageView)
            val action = item.actPage.buildAction()
            if (action != null) {
                view.setOnClickListener {
                    action.invoke(it.context)
                }
            }
        }
    }

    override fun onDetach(view: View) {
    }
}

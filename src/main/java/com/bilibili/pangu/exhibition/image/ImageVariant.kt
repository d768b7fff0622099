/*
 * Supplies the display for cards of type 1. createViewHolder inflates the image layout with no
 * parent. The holder's exhibit loads data.image into the AssetImageView at screen width and calls
 * notifyLoadFail if loading fails.
 */
package com.bilibili.pangu.exhibition.image

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.bilibili.droid.ScreenUtil
import com.bilibili.pangu.R
import com.bilibili.pangu.data.MetaData
import com.bilibili.pangu.exhibition.uomi.UomiVariant
import com.bilibili.pangu.widget.AssetImageView

/**
 * 图片
 *
 */
internal class ImageVariant : UomiVariant<ImageVariant.ImageHolder> {

    override fun createViewHolder(context: Context): ImageHolder {
        return ImageHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.layout_exhibition_image, null, false)
        )
    }

    override fun match(cardType: Int): Boolean {
        // Any card type other than 1 returns false.
        return cardType == 1
    }

    internal class ImageHolder(view: View) : UomiVariant.UomiHolder<View>(view) {

        private val image = view.findViewById<AssetImageView>(R.id.iv_image)

        override fun exhibit(data: MetaData) {
            image.load(data.image, ScreenUtil.getScreenWidth(view.context)) {
                notifyLoadFail()
            }
        }
    }
}

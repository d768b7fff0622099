/*
 * Keeps a list of cards, each an address item with a flag for its report button, and builds one
 * inflated page per card when the pager asks. Changes rebuild pages: setData and
 * makeAssetReportAvailable call notifyDataSetChanged, and getItemPosition answers POSITION_NONE,
 * so the pager destroys every page and creates it again with the current flags. A page's view is
 * its own key object; it is added to the container in instantiateItem and removed in destroyItem.
 */
package com.bilibili.pangu.home.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewpager.widget.PagerAdapter
import com.bilibili.pangu.R
import com.bilibili.pangu.base.router.routeToMyQRCode
import com.bilibili.pangu.base.router.routeToWeb
import com.bilibili.pangu.data.UserAddresses
import com.bilibili.pangu.support.copyToClipboard

/**
 * One card per address in the wallet tab's pager: chain name, shortened address (or the server's
 * tip for an empty address), QR code entry, and the asset report once the assets have loaded.
 */
internal class AddressCardAdapter : PagerAdapter() {

    class Data(val item: UserAddresses.AddressItem, var reportAvailable: Boolean)

    private val data = mutableListOf<Data>()

    fun setData(list: List<Data>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() = setData(emptyList())

    /**
     * Does nothing for an index out of range, a card already showing its report, or an item
     * without a report URL, so repeated calls don't rebuild pages.
     */
    fun makeAssetReportAvailable(index: Int) {
        val card = data.getOrNull(index) ?: return
        if (!card.reportAvailable && !card.item.assetReportUrl.isNullOrEmpty()) {
            card.reportAvailable = true
            notifyDataSetChanged()
        }
    }

    override fun getCount() = data.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun getItemPosition(obj: Any) = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val card = data[position]
        val item = card.item
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.layout_item_address_card, container, false)
        val address = item.address
        view.findViewById<TextView>(R.id.tv_card_name).text = item.name
        view.findViewById<TextView>(R.id.tv_card_address).apply {
            text = if (address.isNullOrEmpty()) item.emptyAddressTip else shorten(address)
            // Copies the full address, not the shortened text; a tap on an empty address's tip
            // does nothing.
            setOnClickListener { if (!address.isNullOrEmpty()) copyToClipboard(context, address) }
        }
        view.findViewById<View>(R.id.tv_card_qrcode).apply {
            // The QR entry is hidden for an empty address.
            isVisible = !address.isNullOrEmpty()
            setOnClickListener { routeToMyQRCode(context, address) }
        }
        view.findViewById<View>(R.id.tv_card_report).apply {
            isVisible = card.reportAvailable
            setOnClickListener { item.assetReportUrl?.let { routeToWeb(context, it) } }
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Addresses up to 23 characters stay whole. Longer ones keep their first 13 and last 10 around
     * an ellipsis, so a 42-character address shows as 24 characters.
     */
    private fun shorten(address: String) =
        if (address.length > 23) address.take(13) + "…" + address.takeLast(10) else address
}

/*
 * Binds each activity group to a row whose title is set at once and whose pager is filled only
 * when that group's medal list returns from WalletApiService. Every row's MedalPagerAdapter draws
 * its pages from the one recyclerPool, and the indicator is tied to a pager only after the pager
 * has its adapter.
 */
package com.bilibili.pangu.upowertime.medal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.net.WalletApiService

/**
 * One row per activity group: its name, then its medals loaded from the server and paged nine at a
 * time. A medal held more than once opens [SameMedalDialog].
 */
class MedalGroupRvAdapter(
    private val userId: String?,
    private val address: String?,
    isHost: Boolean,
    private val groups: List<MedalGroupViewModel>,
) : RecyclerView.Adapter<MedalGroupRvAdapter.ViewHolder>() {

    /**
     * One instance handed to the MedalPagerAdapter of every row.
     */
    private val recyclerPool = MedalRecyclerPool()

    override fun getItemCount() = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.layout_item_medal_group, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val group = groups[position]
        holder.tvName.text = group.name
        holder.itemId = group.itemId
        // Cleared before the request so a recycled row doesn't show the previous group's pages
        // while loading; the error callback does nothing, so after a failed request the row stays
        // without pages.
        holder.viewPager.adapter = null
        // A null userId or address is sent as an empty string.
        WalletApiService.get().getMedalItemList(userId ?: "", address ?: "", group.itemId, {
            // A recycled row may already show another group.
            if (holder.itemId != group.itemId) return@getMedalItemList
            val adapter = MedalPagerAdapter(recyclerPool, toVM(it).pages)
            adapter.setOnSameMedalClickListener { item ->
                SameMedalDialog(holder.itemView.context).apply { setData(item) }.show()
            }
            holder.viewPager.adapter = adapter
            holder.indicator.setupWithViewPager(holder.viewPager)
        }, {}, true)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: PanguTextView = itemView.findViewById(R.id.tv_name)
        val viewPager: ViewPager = itemView.findViewById(R.id.view_pager)
        val indicator: MedalPageIndicator = itemView.findViewById(R.id.indicator)
        var itemId: String? = null
    }
}

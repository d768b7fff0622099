/*
 * Shows an item's properties as a two-column grid of category, attribute and probability cells,
 * each of which opens a series page when tapped. render stores the item id and hands the items to
 * a private adapter that copies them and redraws the whole list. The id is read only when a cell
 * is clicked, so it reflects the latest render. onAttach must run before render because it binds
 * the root and the RecyclerView and installs the adapter, the grid layout and the 15dp spacing.
 */
package com.bilibili.pangu.detail.module

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.module.InflateViewModule
import com.bilibili.pangu.base.router.routeToSeries
import com.bilibili.pangu.base.ui.SpaceItemDecoration
import com.bilibili.pangu.base.utils.dp2px

/**
 * 藏品属性模块
 *
 */
class PropertiesModule(context: Context) : InflateViewModule(context) {

    class ViewModel(val itemId: String, val items: List<Item>) {
        class Item(val category: String, val attribute: String, val probability: String, val flag: Flag) {
            enum class Flag {
                NORMAL,
                HIGHLIGHT
            }
        }

    }

    private lateinit var root: View
    private lateinit var rvProperties: RecyclerView
    /**
     * Set by render before setData, so any bound cell that can be clicked finds it initialised.
     */
    private lateinit var itemId: String

    private val adapter = Adapter()

    private fun setupRecyclerView() {

        rvProperties.adapter = adapter
        rvProperties.layoutManager = GridLayoutManager(context, 2)
        rvProperties.addItemDecoration(
            SpaceItemDecoration(
                dp2px(15, context),
                dp2px(15, context)
            )
        )
    }

    override fun onAttach(view: View) {
        root = view
        rvProperties = view.findViewById(R.id.rv_properties)

        setupRecyclerView()
    }

    override fun onCreateView(group: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.layout_detail_properties, group, false)
    }

    fun render(model: ViewModel) {
        itemId = model.itemId
        // An empty list hides the section with GONE, yet the adapter is still cleared so stale
        // cells do not remain.
        root.visibility = if (model.items.isEmpty()) View.GONE else View.VISIBLE
        adapter.setData(model.items)
    }

    override fun onDetach() {
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {

        private val items = ArrayList<ViewModel.Item>()

        @SuppressLint("NotifyDataSetChanged")
        fun setData(data: List<ViewModel.Item>) {
            // Copies into its own list rather than keeping the caller's, then refreshes everything
            // since count and content may both change.
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.render(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Inflated with no parent, so the inflater does not apply layout params from the item
            // layout's root.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_nft_property, null, false)
            return ViewHolder(view)
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val tvCategory: TextView = view.findViewById(R.id.tv_category)
            private val tvAttribute: TextView = view.findViewById(R.id.tv_attribute)
            private val tvProbability: TextView = view.findViewById(R.id.tv_probability)

            fun render(item: ViewModel.Item) {
                tvCategory.text = item.category
                tvAttribute.text = item.attribute
                tvProbability.text = item.probability

                // The probability colour follows the flag: HIGHLIGHT uses CR_E58900 and NORMAL
                // uses CR_999999. The when covers every value, so adding a flag will not compile
                // until it is handled here.
                val color = when (item.flag) {
                    ViewModel.Item.Flag.HIGHLIGHT -> ContextCompat.getColor(itemView.context, R.color.CR_E58900)
                    ViewModel.Item.Flag.NORMAL -> ContextCompat.getColor(itemView.context, R.color.CR_999999)
                }

                tvProbability.setTextColor(color)

                // Each bind replaces the previous listener, so a recycled holder routes with the
                // item it now shows.
                itemView.setOnClickListener {
                    routeToSeries(itemView.context, this@PropertiesModule.itemId, item.category, item.attribute)
                }
            }
        }
    }
}

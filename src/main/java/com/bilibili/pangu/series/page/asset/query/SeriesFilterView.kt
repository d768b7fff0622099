/*
 * Shows a filter panel that lists attribute groups as collapsible headers with selectable values
 * under them. viewItems keeps the full flattened list of headers and values, and
 * collectVisibleItems drops the values under collapsed headers before handing the rest to the
 * inner Adapter. Taps edit pendingFilters, and the reset and confirm buttons copy that selection
 * into appliedFilters and call the apply listener. resetToBefore throws away taps that were never
 * applied. Callers load the groups with setFilterAttributes and the current selection with
 * setSelectedFilters.
 */
package com.bilibili.pangu.series.page.asset.query

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.shape.ShapeBuilder
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.dp2pxF
import com.bilibili.pangu.data.SeriesAssetsFilter
import com.bilibili.pangu.data.SeriesData

@SuppressLint("NotifyDataSetChanged")
class SeriesFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * Receives appliedFilters itself, not a copy, so its contents are cleared and refilled at the
     * next apply.
     */
    private var applyListener: ((List<SeriesAssetsFilter>) -> Unit)? = null
    private val adapter = Adapter()
    /**
     * Holds every header and value in load order. Expansion state lives on each GroupItem, and
     * only the visible subset reaches the adapter.
     */
    private val viewItems = ArrayList<ViewItem>()
    /**
     * The selection last passed to the listener.
     */
    private val appliedFilters = ArrayList<SeriesAssetsFilter>()
    /**
     * The selection being edited by taps. Each row shows its check state from this list, looked up
     * by group name.
     */
    private val pendingFilters = ArrayList<SeriesAssetsFilter>()

    private val recyclerView: RecyclerView
    private val resetButton: View
    private val confirmButton: View
    private val selectedCountText: PanguTextView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_series_filter, this, true)

        background = ShapeBuilder().solid(ContextCompat.getColor(context, R.color.CR_FFFFFF))
            .corner(0f, 0f, 16.dp2pxF(context), 16.dp2pxF(context))
            .build()

        recyclerView = findViewById(R.id.rv_filter)
        resetButton = findViewById(R.id.layout_reset)
        confirmButton = findViewById(R.id.layout_confirm)
        selectedCountText = findViewById(R.id.tv_selected_count)

        initRecyclerView()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // Reset clears the pending selection and applies it at once, so the listener receives an
        // empty list.
        resetButton.setOnClickListener {
            clearPendingFilters()
            applyFilters()
        }
        confirmButton.setOnClickListener {
            applyFilters()
        }
    }

    private fun applyFilters() {
        appliedFilters.clear()
        appliedFilters.addAll(pendingFilters.copies())
        applyListener?.invoke(appliedFilters)
    }

    /** Copies with their own values lists, so taps on pendingFilters leave appliedFilters as is. */
    private fun List<SeriesAssetsFilter>.copies() = map {
        SeriesAssetsFilter().apply { key = it.key; values = it.values?.toMutableList() }
    }

    private fun initRecyclerView() {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        val itemDecoration = SeriesFilterItemDecoration(context)
        recyclerView.addItemDecoration(itemDecoration)
        val touchEventListener = SeriesFilterItemTouchListener(
            recyclerView,
            itemDecoration
        )
        recyclerView.addOnItemTouchListener(touchEventListener)
    }

    private fun refreshItems() {
        adapter.setData(collectVisibleItems())
    }

    /**
     * Walks viewItems in order and tracks whether the last header seen was collapsed: [A expanded,
     * a1, a2, B collapsed, b1] gives [A, a1, a2, B]. Values that come before the first header stay
     * visible, since collapsed starts as false.
     */
    private fun collectVisibleItems(): List<ViewItem> {
        val list = arrayListOf<ViewItem>()
        var collapsed = false
        viewItems.forEach {
            if (it is GroupItem) {
                list.add(it)
                collapsed = !it.expanded
            } else if (it is FilterItem) {
                if (!collapsed) {
                    list.add(it)
                }
            }
        }
        return list
    }

    private fun clearPendingFilters() {
        pendingFilters.clear()
        // A full rebind makes every visible row re-read its check state from the now empty
        // pendingFilters.
        adapter.notifyDataSetChanged()
        updateSelectedCount()
    }

    /**
     * Counts selected values across all groups rather than groups: two groups with 2 and 1 values
     * selected show 3.
     */
    private fun updateSelectedCount() {
        var count = 0
        pendingFilters.forEach {
            count += it.values?.size ?: 0
        }
        selectedCountText.text =
            context.getString(R.string.pangu_series_filter_selected_count, count)
    }

    /**
     * Drops unapplied taps by restoring pendingFilters from copies of the last applied selection.
     */
    fun resetToBefore() {
        pendingFilters.clear()
        pendingFilters.addAll(appliedFilters.copies())
        adapter.notifyDataSetChanged()
        updateSelectedCount()
    }

    /**
     * Each group becomes a collapsed header that carries the number of its values, followed by one
     * FilterItem per value. A value is highlighted only when its flag is 1. Any earlier expansion
     * state is lost because the headers are rebuilt.
     */
    fun setFilterAttributes(list: List<SeriesData.Attribute>?) {
        viewItems.clear()
        list?.forEach { attr ->
            viewItems.add(GroupItem(attr.className.orEmpty(),  attr.attrs?.size ?: 0, false))
            attr.attrs?.forEach { attrItem ->
                viewItems.add(
                    FilterItem(
                        attr.className.orEmpty(),
                        attrItem.name.orEmpty(),
                        attrItem.count,
                        attrItem.percentage.orEmpty(),
                        attrItem.flag == 1L
                    )
                )
            }
        }
        refreshItems()
        updateSelectedCount()
    }

    fun setOnFiltersApplyListener(listener: ((List<SeriesAssetsFilter>) -> Unit)?) {
        applyListener = listener
    }

    /**
     * appliedFilters holds the caller's own entry objects, because nothing is copied on that side.
     */
    fun setSelectedFilters(list: List<SeriesAssetsFilter>) {
        appliedFilters.clear()
        pendingFilters.clear()
        // pendingFilters gets copies, so editing values through a tap leaves the applied entries
        // unchanged.
        appliedFilters.addAll(list)
        pendingFilters.addAll(list.copies())
        adapter.notifyDataSetChanged()
        updateSelectedCount()
        // The listener fires here too, with appliedFilters as on confirm, not the caller's list,
        // which may be the very list the listener clears and refills.
        applyListener?.invoke(appliedFilters)
    }

    /**
     * Common base for the two row kinds; getItemViewType accepts only GroupItem and FilterItem.
     */
    open class ViewItem

    /**
     * expanded is flipped in place by header taps, and collectVisibleItems reads it to hide the
     * group's values.
     */
    class GroupItem(
        val name: String,
        val count: Int,
        var expanded: Boolean
    ) : ViewItem()

    /**
     * groupName matches a SeriesAssetsFilter key and name matches an entry in its values, which is
     * how a selection is stored.
     */
    class FilterItem(
        val groupName: String,
        val name: String,
        val count: Long,
        val percent: String,
        val highlight: Boolean
    ) : ViewItem()

    inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {

        /**
         * Returns the group name for a header row and null for a value row. Like isGroup, it
         * indexes the visible list, not viewItems.
         */
        fun getHeaderKey(position: Int): String? {
            val viewItem = items[position]
            return if (viewItem is GroupItem) viewItem.name else null
        }

        private val items = ArrayList<ViewItem>()

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            return when (items[position]) {
                is FilterItem -> VIEW_TYPE_ITEM
                is GroupItem -> VIEW_TYPE_GROUP
                else -> {
                    // error throws IllegalStateException for any other ViewItem subclass.
                    error("Error ViewItem")
                }
            }
        }

        fun isGroup(position: Int): Boolean {
            return getItemViewType(position) == VIEW_TYPE_GROUP
        }

        /**
         * Creates a header holder with the same layout as the headers inside the list.
         */
        fun onCreateHeaderViewHolder(parent: ViewGroup): ViewHolder {
            return onCreateViewHolder(parent, VIEW_TYPE_GROUP)
        }

        /**
         * Toggles the header and rebuilds the visible list. Rows above the header don't change, so
         * position still points to the header and the scroll keeps it in view.
         */
        fun performHeaderClick(position: Int) {
            val viewItem = items[position] as? GroupItem ?: return
            viewItem.expanded = !viewItem.expanded
            refreshItems()
            recyclerView.scrollToPosition(position)
        }

        fun setData(items: List<ViewItem>) {
            this.items.clear()
            this.items.addAll(items)
            this.notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = this.items[position]
            // Both type checks must agree, so a holder and an item that don't match are left
            // unbound.
            if (holder is GroupViewHolder && item is GroupItem) {
                holder.render(item)
            } else if (holder is ItemViewHolder && item is FilterItem) {
                holder.render(item)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when (viewType) {
                VIEW_TYPE_GROUP -> {
                    GroupViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.layout_item_series_filter_group, parent, false)
                    )
                }

                VIEW_TYPE_ITEM -> {
                    ItemViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.layout_item_series_filter_group_item, parent, false)
                    )
                }

                else -> {
                    error("Error ViewType")
                }
            }
        }

        open inner class ViewHolder(root: View) : RecyclerView.ViewHolder(root)

        inner class GroupViewHolder(root: View) : ViewHolder(root) {
            val tvFilterGroupName: PanguTextView = root.findViewById(R.id.tv_filter_group_name)
            val tvFilterItemCount: PanguTextView = root.findViewById(R.id.tv_filter_item_count)
            val ivFilterGroupExpand: ImageView = root.findViewById(R.id.iv_filter_group_expand)
            fun render(item: GroupItem) {
                tvFilterGroupName.text = item.name
                tvFilterItemCount.text = "${item.count}"
                ivFilterGroupExpand.rotation = if (item.expanded) 180f else 0f
                // Unlike performHeaderClick, this toggles the header without scrolling.
                itemView.setOnClickListener {
                    item.expanded = !item.expanded
                    refreshItems()
                }
            }
        }

        inner class ItemViewHolder(root: View) : ViewHolder(root) {
            val ivFilterItemSelectState: ImageView = root.findViewById(R.id.iv_filter_item_select_state)
            val tvFilterItemName: PanguTextView = root.findViewById(R.id.tv_filter_item_name)
            val tvFilterItemCount: PanguTextView = root.findViewById(R.id.tv_filter_item_count)
            fun render(item: FilterItem) {
                // The row's group entry in pendingFilters, if there is one, decides its check
                // mark.
                val attr = pendingFilters.firstOrNull {
                    it.key == item.groupName
                }
                val selected = attr?.values?.contains(item.name) == true
                ivFilterItemSelectState.isSelected = selected
                tvFilterItemName.text = item.name
                tvFilterItemCount.text = "${item.count} (${item.percent})"
                if (item.highlight) {
                    tvFilterItemCount.setTextColor(ContextCompat.getColor(context, R.color.CR_E58900))
                } else {
                    tvFilterItemCount.setTextColor(ContextCompat.getColor(context, R.color.CR_999999))
                }
                itemView.setOnClickListener {
                    // The check state is read from the view, which render set from pendingFilters,
                    // and it decides whether the tap removes or adds the value.
                    val selected = ivFilterItemSelectState.isSelected
                    val pendingAttr = pendingFilters.firstOrNull {
                        it.key == item.groupName
                    }
                    if (selected) {
                        pendingAttr?.values?.remove(item.name)
                        // Unselecting the last value of a group removes the group's whole entry.
                        if (pendingAttr?.values?.isEmpty() == true) {
                            pendingFilters.remove(pendingAttr)
                        }
                    } else {
                        // The first value picked in a group creates its entry: tapping "Red" under
                        // "Color" with nothing selected adds key Color with values [Red].
                        if (pendingAttr == null) {
                            pendingFilters.add(SeriesAssetsFilter().apply {
                                key = item.groupName
                                values = mutableListOf(item.name)
                            })
                        } else {
                            pendingAttr.values?.add(item.name)
                        }
                    }
                    // Flips the icon directly instead of rebinding the row.
                    ivFilterItemSelectState.isSelected = !ivFilterItemSelectState.isSelected
                    updateSelectedCount()
                }
            }
        }
    }

    companion object {
        /**
         * View类型：分组
         */
        const val VIEW_TYPE_GROUP = 0

        /**
         * View类型：项目
         */
        const val VIEW_TYPE_ITEM = 1
    }
}

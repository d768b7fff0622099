/*
 * Holds the query state shared by the asset list and the query page: the order options and
 * attribute groups from setQueryData, indexed by key and by attribute name, plus the current
 * filters and order option. Changes made through the setters call the registered listeners with a
 * From value naming the screen that made the change. The order listeners run only when the option
 * actually changes, while the filter listeners run on every set.
 */
package com.bilibili.pangu.series.page.asset.query

import com.bilibili.pangu.data.SeriesAssetsFilter
import com.bilibili.pangu.data.SeriesData.Attribute
import com.bilibili.pangu.data.SeriesData.Attribute.Attr
import com.bilibili.pangu.data.SeriesData.OrderOption

class QueryDataManager {

    /**
     * LinkedHashSets call listeners in the order they were added, and adding the same lambda
     * instance twice registers it once.
     */
    private val onOrderOptionChangeListeners = LinkedHashSet<(From) -> Unit>()
    private val onFiltersChangeListeners = LinkedHashSet<(From) -> Unit>()

    private val orderOptionsByKey = LinkedHashMap<String, OrderOption>()
    private val attrsByName = LinkedHashMap<String, Attr>()

    /**
     * Changing this list directly notifies no one; only setCurrentFilters does.
     */
    val currentFilters: MutableList<SeriesAssetsFilter> = arrayListOf()
    var currentOrderOption: String? = null
        private set
    var orderOptions: List<OrderOption>? = null
        private set

    var attributes: List<Attribute>? = null
        private set

    fun addOnFiltersChangeListener(listener: (From) -> Unit) {
        onFiltersChangeListeners.add(listener)
    }

    fun addOnOrderOptionChangeListener(listener: (From) -> Unit) {
        onOrderOptionChangeListeners.add(listener)
    }

    fun findAttrByName(name: String): Attr? {
        return attrsByName[name]
    }

    fun findOrderOptionByKey(key: String): OrderOption? {
        return orderOptionsByKey[key]
    }

    fun removeOnFiltersChangeListener(listener: (From) -> Unit) {
        onFiltersChangeListeners.remove(listener)
    }

    fun removeOnOrderOptionChangeListener(listener: (From) -> Unit) {
        onOrderOptionChangeListeners.remove(listener)
    }

    fun setCurrentFilters(list: List<SeriesAssetsFilter>, from: From) {
        currentFilters.clear()
        currentFilters.addAll(list)
        onFiltersChangeListeners.forEach { it.invoke(from) }
    }

    fun setCurrentOrderOption(option: String?, from: From) {
        // Setting the same key again, or null when it is already null, notifies no one.
        if (currentOrderOption != option) {
            currentOrderOption = option
            onOrderOptionChangeListeners.forEach { it.invoke(from) }
        }
    }

    fun setQueryData(
        orderOptionList: List<OrderOption>?,
        attributeList: List<Attribute>?
    ) {
        orderOptions = orderOptionList
        attributes = attributeList
        // Both maps are rebuilt from scratch, so a null list leaves its map empty, and a later
        // entry with the same key or name replaces an earlier one.
        orderOptionsByKey.clear()
        attrsByName.clear()
        orderOptionList?.forEach {
            orderOptionsByKey[it.key.orEmpty()] = it
        }
        attributeList?.forEach { attribute ->
            attribute.attrs?.forEach {
                attrsByName[it.name.orEmpty()] = it
            }
        }
    }

    enum class From {
        ASSET_LIST,
        QUERY_PAGE
    }
}

/*
 * Turns medal API data into view models. Consecutive badges that share the same sameAttribute go
 * under one item, and those items are cut into pages of nine. Group lists become simple id/name
 * pairs.
 */
package com.bilibili.pangu.upowertime.medal

import com.bilibili.pangu.data.MedalGroupList
import com.bilibili.pangu.data.MedalItemList

fun toVM(list: MedalItemList): MedalContentViewModel {
    //group
    var sameAttribute: String? = null
    val groups = mutableListOf<MedalItemViewModel>()
    var group: MutableList<MedalSubItemViewModel>? = null
    list.badgeList?.forEach {
        // Grouping works by runs, not by key. Badges A, A, B, A give three groups, because only a
        // change from the previous badge starts a new group.
        if (sameAttribute != it.sameAttribute) {
            group = mutableListOf()
            groups.add(
                MedalItemViewModel(it.overviewImage, it.assetName, group!!)
            )
        }
        group?.add(
            MedalSubItemViewModel(it.holdId, it.diffAttribute)
        )
        sameAttribute = it.sameAttribute
    }
    //pager
    val pages = groups
        .chunked(9)
        .map { MedalPageViewModel(ArrayList(it)) }
    return MedalContentViewModel(pages)
}

fun MedalGroupList.toVMList(): List<MedalGroupViewModel> =
    badgeItemList?.map { it.toVMList() } ?: emptyList()

fun MedalGroupList.Item.toVMList(): MedalGroupViewModel =
    MedalGroupViewModel(itemId, activityName)

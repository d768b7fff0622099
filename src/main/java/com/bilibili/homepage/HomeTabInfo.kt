/*
 * Holds a home tab's id, name and two URLs, all nullable, and prints all four in toString.
 */
package com.bilibili.homepage

data class HomeTabInfo constructor(
    val tab_id: String?,
    val tab_name: String?,
    val tab_url: String?,
    val home_tab_url: String?
) {
    override fun toString(): String {
        return "HomeTabInfo(tab_id=$tab_id, tab_name=$tab_name, tab_url=$tab_url, home_tab_url=$home_tab_url)"
    }
}

/*
 * Wraps a non-null handler as a SearchResult function, forwarding every result unchanged.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.SearchResult

private class SearchSuccessCallback(
    private val onSuccess: (search: SearchResult) -> Unit
) : (SearchResult) -> Unit {
    override fun invoke(search: SearchResult) {
        onSuccess(search)
    }
}

/*
 * Derives the identifying key of a search history item from its type.
 */
package com.bilibili.pangu.search.history;

public final class SearchHistoryItemKt {

    public static final String getKey(SearchHistoryItem searchHistoryItem) {
        String key = null;
        // Type 1 gives the address, type 2 the seriesItemId, and any other type gives null.
        switch (searchHistoryItem.getType()) {
            case 1:
                key = searchHistoryItem.getAddress();
                break;
            case 2:
                key = searchHistoryItem.getSeriesItemId();
                break;
        }
        return key;
    }
}

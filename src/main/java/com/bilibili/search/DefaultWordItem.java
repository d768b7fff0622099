/*
 * Mutable holder for a default search word: a numeric id, the query text, and a type that starts
 * at 1 until setDefaultWordType changes it.
 */
package com.bilibili.search;

public final class DefaultWordItem {
    private int defaultWordType = 1;
    private long id;
    private String query;

    public final int getDefaultWordType() {
        return defaultWordType;
    }

    public final long getId() {
        return id;
    }

    public final String getQuery() {
        return query;
    }

    public final void setDefaultWordType(int defaultWordType) {
        this.defaultWordType = defaultWordType;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setQuery(String query) {
        this.query = query;
    }

}

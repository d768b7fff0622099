/*
 * Immutable value holding a page title, set once in the constructor and read through getTitle.
 */
package com.bilibili.pangu.base.ui.viewpager;

public class Page {

    private final String title;

    public Page(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }
}

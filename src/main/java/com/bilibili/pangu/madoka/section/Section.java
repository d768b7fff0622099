/*
 * An abstract block of a sectioned list: subclasses supply its size, view types, item data, spans
 * and holders. The only state here is start. convertToInnerPosition subtracts it, so with start 5
 * the global position 7 becomes inner position 2.
 */
package com.bilibili.pangu.madoka.section;

import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * One block of a sectioned list. SectionAdapter sets its start (global position of its first
 * item); positions handed to a section are global.
 */
public abstract class Section {
    /**
     * Stays 0 until setStart is called, and while it is 0 inner and global positions are equal.
     */
    private int start;

    public abstract SectionHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract int size();

    public abstract int getItemViewType(int position);

    public abstract int getSectionType(int position);

    public abstract long getItemId(int position);

    public abstract void bindData(Object data);

    public abstract int[] getViewTypeArray();

    public abstract Object data(int position);

    public abstract int getSectionSpanSize();

    public abstract int getItemSpanSize(int position);

    public abstract Rect getRect(int position);

    public final void setStart(int start) {
        this.start = start;
    }

    public final int convertToInnerPosition(int position) {
        return position - start;
    }
}

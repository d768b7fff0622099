/*
 * Section that takes up no positions and whose holder wraps a bare FrameLayout that ignores
 * binding and attach/detach events. SectionAdapter uses its onCreateViewHolder as the fallback
 * when no section claims a view type. Its view type 0 equals SectionHolderType.TYPE_EMPTY, it
 * reports a section type of -1 and spans of 1, and it returns no data.
 */
package com.bilibili.pangu.madoka.impl;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bilibili.pangu.madoka.section.Section;
import com.bilibili.pangu.madoka.section.SectionHolder;

public final class EmptySection extends Section {

    public static final class EmptySectionHolder extends SectionHolder {
        public EmptySectionHolder(ViewGroup viewGroup) {
            super(viewGroup);
        }

        @Override
        public void onAttachToViewTree() {
        }

        @Override
        public void onDetachFromViewTree() {
        }

        @Override
        public void bind(Object data, Section section) {
        }
    }

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder's view is an empty FrameLayout created with the parent's context; the parent
        // is used only for that context.
        return new EmptySectionHolder(new FrameLayout(parent.getContext()));
    }

    @Override
    public int size() {
        // Zero size means SectionAdapter's onSectionsChanged creates no containers for this
        // section.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getSectionType(int position) {
        return -1;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void bindData(Object data) {
    }

    @Override
    public int[] getViewTypeArray() {
        return new int[]{0};
    }

    @Override
    public Object data(int position) {
        return null;
    }

    @Override
    public int getSectionSpanSize() {
        return 1;
    }

    @Override
    public int getItemSpanSize(int position) {
        return 1;
    }

    @Override
    public Rect getRect(int position) {
        // A null rect makes the item decoration in SectionGroup leave the offsets unchanged.
        return null;
    }
}

/*
 * Owns a RecyclerView and the SectionAdapter that drives it. onAttach must run first to supply the
 * RecyclerView, either a new one added to a parent ViewGroup or an existing one. onStart then
 * builds the adapter from a section list and installs a SectionLayoutManager around it. If the
 * RecyclerView has no decoration yet, onStart also adds one that takes offsets from each section's
 * getRect. refresh rebuilds positions after sections change; getSection and getSectionPosition map
 * between list indexes and sections, and return null and -1 before onStart.
 */
package com.bilibili.pangu.madoka.section;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class SectionGroup {

    private boolean attached;

    private RecyclerView recyclerView;

    private SectionAdapter adapter;

    public SectionGroup() {
    }

    public final boolean isAttached() {
        return this.attached;
    }

    public final RecyclerView getMRecyclerView() {
        return this.recyclerView;
    }

    public final void setAttached(boolean attached) {
        this.attached = attached;
    }

    public final void setMRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Without an attached RecyclerView this returns immediately and no adapter is created.
     */
    public final void onStart(Context context, List<? extends Section> list) {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            return;
        }
        SectionAdapter sectionAdapter = new SectionAdapter();
        sectionAdapter.setSections(list);
        recyclerView.setLayoutManager(new SectionLayoutManager.Builder().setSectionAdapter(sectionAdapter).build(context));
        recyclerView.setAdapter(sectionAdapter);
        // Adding only when none exists keeps repeated onStart calls from stacking decorations; a
        // decoration added earlier through setItemDecoration also suppresses this one.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                    int childAdapterPosition = parent.getChildAdapterPosition(view);
                    // Reads the field at layout time, so the newest adapter from a later onStart
                    // is used; positions with no section get no change.
                    SectionAdapter currentAdapter = adapter;
                    if (currentAdapter != null) {
                        Section section = currentAdapter.getSection(childAdapterPosition);
                        if (section != null) {
                            Rect sectionRect = section.getRect(childAdapterPosition);
                            if (sectionRect == null) {
                                return;
                            }
                            rect.set(sectionRect);
                        }
                    }
                }
            });
        }
        // Assigned after the decoration is installed; until then the decoration's lookups find no
        // adapter and leave offsets alone.
        this.adapter = sectionAdapter;
    }

    public final void onStop() {
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void refresh() {
        SectionAdapter sectionAdapter = this.adapter;
        if (sectionAdapter != null) {
            sectionAdapter.onSectionsChanged(true);
        }
    }

    /**
     * Creates a RecyclerView with the parent's context and adds it to the parent as its view.
     */
    public final void onAttach(ViewGroup viewGroup) {
        RecyclerView recyclerView = new RecyclerView(viewGroup.getContext());
        recyclerView.measure(-1, -1);
        viewGroup.addView(recyclerView);
        this.recyclerView = recyclerView;
        this.attached = true;
    }

    public final void onAttach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.attached = true;
    }

    public final void setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            return;
        }
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Only clears the flag; the RecyclerView and adapter are kept.
     */
    public final void onDetach() {
        this.attached = false;
    }

    /**
     * index is a section's list index, not an adapter position.
     */
    public final Section getSection(int index) {
        SectionAdapter sectionAdapter = this.adapter;
        return sectionAdapter != null ? sectionAdapter.getSectionInternal(index) : null;
    }

    public final int getSectionPosition(Section baseSection) {
        SectionAdapter sectionAdapter = this.adapter;
        if (sectionAdapter != null) {
            return sectionAdapter.getSectionInternalPosition(baseSection);
        }
        return -1;
    }
}

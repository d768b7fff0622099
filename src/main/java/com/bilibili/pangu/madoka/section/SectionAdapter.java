/*
 * RecyclerView adapter that lays sections end to end in one flat position range. setSections
 * stores the sections under keys 0..n-1 and calls onSectionsChanged, which gives each section its
 * start offset and builds one SectionContainer per global position, recording the owning section
 * and view type. Item count, view type, item id and binding all look up the container at a
 * position and then ask its section, passing the global position rather than an offset within the
 * section. Holder creation goes to the first unused container of the requested view type.
 */
package com.bilibili.pangu.madoka.section;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.pangu.madoka.impl.EmptySection;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SectionAdapter extends RecyclerView.Adapter<SectionHolder> {

    /**
     * Sections keyed by list index, so a key equals its index in the array.
     */
    private final SparseArray<Section> sections = new SparseArray<Section>();
    /**
     * One container per global adapter position, keyed by that position; rebuilt from sections on
     * every onSectionsChanged.
     */
    private final SparseArray<SectionContainer> containers = new SparseArray<SectionContainer>();

    /**
     * Drops both maps without notifying RecyclerView.
     */
    public final void clear() {
        containers.clear();
        sections.clear();
    }

    /**
     * Per-position record of which section owns a position, the view type it reported, and whether
     * it has already created a holder.
     */
    public static final class SectionContainer {

        private Section section;

        private int sectionViewType = -1;

        private int sectionOutPos = -1;

        private boolean init;

        public final Section getSection() {
            return this.section;
        }

        public final int getSectionOutPos() {
            return this.sectionOutPos;
        }

        public final int getSectionViewType() {
            return this.sectionViewType;
        }

        public final boolean isInit() {
            return this.init;
        }

        public final void setInit(boolean init) {
            this.init = init;
        }

        public final void setSection(Section section) {
            this.section = section;
        }

        public final void setSectionOutPos(int sectionOutPos) {
            this.sectionOutPos = sectionOutPos;
        }

        public final void setSectionViewType(int sectionViewType) {
            this.sectionViewType = sectionViewType;
        }
    }

    /**
     * Scans containers in position order. Once every container of a requested type has been used,
     * further requests get an EmptySection holder.
     */
    @Override
    public SectionHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        SparseArray<SectionContainer> sparseArray = this.containers;
        int size = sparseArray.size();
        for (int index = 0; index < size; index++) {
            sparseArray.keyAt(index);
            SectionContainer container = sparseArray.valueAt(index);
            // The first container of this view type not yet given a holder creates it.
            if (container.getSectionViewType() == viewType && !container.isInit()) {
                Section section = container.getSection();
                SectionHolder sectionHolder = section != null ? section.onCreateViewHolder(viewGroup, viewType) : null;
                container.setInit(true);
                return sectionHolder;
            }
        }
        return new EmptySection().onCreateViewHolder(viewGroup, viewType);
    }

    /**
     * The global position is passed to the section's data method; an unknown position binds null
     * data and a null section.
     */
    @Override
    public void onBindViewHolder(SectionHolder sectionHolder, int position) {
        Section section = getSection(position);
        sectionHolder.bind(section != null ? section.data(position) : null, section);
    }

    @Override
    public int getItemCount() {
        // One item per container, which equals the sum of all section sizes.
        return this.containers.size();
    }

    public final int getSectionSize() {
        return this.sections.size();
    }

    /**
     * With sections of sizes 2 and 3, the first gets start 0 and positions 0 and 1, and the second
     * gets start 2 and positions 2, 3 and 4, for a count of 5.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void onSectionsChanged(boolean refreshAdapter) {
        this.containers.clear();
        SparseArray<Section> sparseArray = this.sections;
        int size = sparseArray.size();
        int sectionIndex = 0;
        int start = 0;
        while (sectionIndex < size) {
            sparseArray.keyAt(sectionIndex);
            Section section = sparseArray.valueAt(sectionIndex);
            // The start is set before the section's size and view types are read, so a section can
            // map a global position back to its own offset.
            section.setStart(start);
            int sectionSize = section.size();
            int offset = 0;
            while (offset < sectionSize) {
                int position = start + offset;
                SectionContainer sectionContainer = new SectionContainer();
                sectionContainer.setSection(section);
                // The section is asked for the view type of the global position, not of the
                // offset.
                sectionContainer.setSectionViewType(section.getItemViewType(position));
                sectionContainer.setSectionOutPos(position);
                // Every rebuilt container begins unused, so each can create one holder again.
                sectionContainer.setInit(false);
                this.containers.put(position, sectionContainer);
                offset++;
            }
            start += sectionSize;
            sectionIndex++;
        }
        if (refreshAdapter) {
            notifyDataSetChanged();
        }
    }

    public final Section getSectionInternal(int index) {
        // index is a section index in list order; out of range yields null.
        if (index >= this.sections.size() || index < 0) {
            return null;
        }
        return this.sections.get(index);
    }

    public final Section getSection(int position) {
        // position is a global adapter position; container keys are contiguous from 0, so this
        // bound check covers get.
        if (position >= this.containers.size() || position < 0) {
            return null;
        }
        return this.containers.get(position).getSection();
    }

    /**
     * A null section gives -1, and so does a section that is not stored.
     */
    public final int getSectionInternalPosition(Section baseSection) {
        if (baseSection == null) {
            return -1;
        }
        // SparseArray compares values by reference, and since keys run 0..n-1 the returned array
        // index is also the section's list index.
        return this.sections.indexOfValue(baseSection);
    }

    @Override
    public void onViewAttachedToWindow(SectionHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onAttachToViewTree();
    }

    @Override
    public void onViewDetachedFromWindow(SectionHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetachFromViewTree();
    }

    public final void onDestroy() {
        clear();
    }

    /**
     * Replaces all sections in list order, then rebuilds positions and notifies RecyclerView.
     */
    public final void setSections(List<? extends Section> list) {
        this.sections.clear();
        this.containers.clear();
        int index = 0;
        for (Section item : list) {
            int next = index + 1;
            // The counter turns negative only after Integer.MAX_VALUE items, and the Kotlin helper
            // then throws.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            this.sections.put(index, item);
            index = next;
        }
        onSectionsChanged(true);
    }

    /**
     * Without a section at the position, the view type is 0, which matches EmptySection.
     */
    @Override
    public int getItemViewType(int position) {
        Section section = getSection(position);
        if (section != null) {
            return section.getItemViewType(position);
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Without stable ids, the RecyclerView default id is returned and the section is never
        // consulted.
        if (!hasStableIds()) {
            return super.getItemId(position);
        }
        Section section = getSection(position);
        return section != null ? section.getItemId(position) : super.getItemId(position);
    }
}

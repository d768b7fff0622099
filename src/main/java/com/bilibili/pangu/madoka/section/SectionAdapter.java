package com.bilibili.pangu.madoka.section;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.pangu.madoka.impl.EmptySection;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Flattens an ordered list of sections into one adapter. Each adapter position gets a container
 * that records its section and view type.
 */
public final class SectionAdapter extends RecyclerView.Adapter<SectionHolder> {

    /**
     * Keyed by list index 0..n-1; containers are keyed by global adapter position.
     */
    private final SparseArray<Section> sections = new SparseArray<Section>();
    private final SparseArray<SectionContainer> containers = new SparseArray<SectionContainer>();

    /**
     * Drops both maps without notifying the RecyclerView.
     */
    public final void clear() {
        containers.clear();
        sections.clear();
    }

    /**
     * One per item: its owning section, view type, global position, and whether it has already
     * created a holder.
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

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        SparseArray<SectionContainer> sparseArray = this.containers;
        int size = sparseArray.size();
        for (int i2 = 0; i2 < size; i2++) {
            sparseArray.keyAt(i2);
            SectionContainer valueAt = sparseArray.valueAt(i2);
            // The first container of this view type not yet given a holder creates it.
            if (valueAt.getSectionViewType() == i && !valueAt.isInit()) {
                Section section = valueAt.getSection();
                SectionHolder sectionHolder = section != null ? section.onCreateViewHolder(viewGroup, i) : null;
                valueAt.setInit(true);
                return sectionHolder;
            }
        }
        // Reached when no unclaimed container has this type; the result is an empty FrameLayout
        // holder.
        return new EmptySection().onCreateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(SectionHolder sectionHolder, int i) {
        Section section = getSection(i);
        // Section.data receives the global adapter position, not an offset within the section.
        sectionHolder.bind(section != null ? section.data(i) : null, section);
    }

    @Override
    public int getItemCount() {
        // One container per item, so this is the sum of all section sizes.
        return this.containers.size();
    }

    public final int getSectionSize() {
        return this.sections.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void onSectionsChanged(boolean refreshAdapter) {
        // Rebuilding resets every init flag, so holders can again be created for each type.
        this.containers.clear();
        SparseArray<Section> sparseArray = this.sections;
        int size = sparseArray.size();
        int i = 0;
        int i2 = 0;
        while (i < size) {
            sparseArray.keyAt(i);
            Section valueAt = sparseArray.valueAt(i);
            // start is the global position of the section's first item. For example, sizes 3 and 2
            // give starts 0 and 3 and positions 0..4.
            valueAt.setStart(i2);
            int size2 = valueAt.size();
            int i3 = 0;
            while (i3 < size2) {
                int i4 = i2 + i3;
                SectionContainer sectionContainer = new SectionContainer();
                sectionContainer.setSection(valueAt);
                // getItemViewType is asked with the global position, as in getItemViewType below.
                sectionContainer.setSectionViewType(valueAt.getItemViewType(i4));
                sectionContainer.setSectionOutPos(i4);
                sectionContainer.setInit(false);
                this.containers.put(i4, sectionContainer);
                i3++;
            }
            i2 += size2;
            i++;
        }
        if (refreshAdapter) {
            notifyDataSetChanged();
        }
    }

    public final Section getSectionInternal(int i) {
        // i is a section index in list order; out of range yields null.
        if (i >= this.sections.size() || i < 0) {
            return null;
        }
        return this.sections.get(i);
    }

    public final Section getSection(int i) {
        // i is a global adapter position; container keys are contiguous from 0, so this bound
        // check covers get.
        if (i >= this.containers.size() || i < 0) {
            return null;
        }
        return this.containers.get(i).getSection();
    }

    public final int getSectionInternalPosition(Section baseSection) {
        if (baseSection == null) {
            return -1;
        }
        // SparseArray.indexOfValue matches by identity; returns -1 when the section is absent.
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

    public final void setSections(List<? extends Section> list) {
        this.sections.clear();
        this.containers.clear();
        int i = 0;
        for (Object obj : list) {
            int i2 = i + 1;
            // Guards against the index running past Integer.MAX_VALUE, as Kotlin's indexed
            // iteration does.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            this.sections.put(i, (Section) obj);
            i = i2;
        }
        // Always rebuilds the containers and notifies the full data set.
        onSectionsChanged(true);
    }

    @Override
    public int getItemViewType(int position) {
        Section section = getSection(position);
        if (section != null) {
            // Sections are asked with the global position, not a local one.
            return section.getItemViewType(position);
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        if (!hasStableIds()) {
            // Without stable ids this returns RecyclerView.NO_ID.
            return super.getItemId(position);
        }
        Section section = getSection(position);
        return section != null ? section.getItemId(position) : super.getItemId(position);
    }
}

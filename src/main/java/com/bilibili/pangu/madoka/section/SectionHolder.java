/*
 * Base holder that SectionAdapter binds with a section's data and forwards window attach and
 * detach events to.
 */
package com.bilibili.pangu.madoka.section;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionHolder extends RecyclerView.ViewHolder {

    public abstract void bind(Object data, Section section);

    public abstract void onAttachToViewTree();

    public abstract void onDetachFromViewTree();

    public SectionHolder(View itemView) {
        super(itemView);
    }
}

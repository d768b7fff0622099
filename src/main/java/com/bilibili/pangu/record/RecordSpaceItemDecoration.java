/*
 * Adds top spacing to RecyclerView items by adapter view type. getItemOffsets sets only
 * outRect.top, turning dp values into pixels for each view, and setContentTopMargin holds an extra
 * amount added as it stands to the first item's offset.
 */
package com.bilibili.pangu.record;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.pangu.base.utils.ScreenUtilKt;

public final class RecordSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int contentTopMargin;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Context context = view.getContext();
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Without an adapter the view type is unknown, so outRect is left as passed in.
        if (adapter == null) return;
        int pos = parent.getChildAdapterPosition(view);
        int viewType = adapter.getItemViewType(pos);
        // View types other than 1 and 2 get no offset. With contentTopMargin 20, a type-1 item at
        // position 0 gets dp2px(6) + 20 and later type-1 items get dp2px(16).
        switch (viewType) {
            case 1: {
                // the first item also gets the extra content top margin
                if (pos == 0) {
                    outRect.top = ScreenUtilKt.dp2px(6, context) + contentTopMargin;
                } else {
                    outRect.top = ScreenUtilKt.dp2px(16, context);
                }
                break;
            }
            case 2: {
                outRect.top = ScreenUtilKt.dp2px(12, context);
                break;
            }
        }
    }

    /**
     * Only read in getItemOffsets, so the new value applies to offsets computed after this call;
     * nothing here requests a new layout.
     */
    public final void setContentTopMargin(int distance) {
        this.contentTopMargin = distance;
    }
}

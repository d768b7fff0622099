/*
 * Adds spacing between RecyclerView items and splits the cross-axis space between spans.
 * getItemOffsets picks a path by layout manager type. The grid and staggered paths gather span
 * index, span size and a first-row flag and pass them to applyOffsets, while the linear path sets
 * only a leading gap. Apart from the two final gap sizes, the decoration keeps no state between
 * calls.
 */
package com.bilibili.pangu.base.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Include horizontal space and vertical space
 *
 */
public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap in pixels, split across spans when scrolling vertically, or placed before each non-first
     * item when scrolling horizontally.
     */
    private final int horizontalSpace;

    /**
     * Gap in pixels, placed before each non-first row when scrolling vertically, or split across
     * spans when scrolling horizontally.
     */
    private final int verticalSpace;

    public SpaceItemDecoration(final int space) {
        this(space, space);
    }

    public SpaceItemDecoration(final int horizontalSpace, final int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    private void applyGridOffsets(final GridLayoutManager gridLayoutManager,
                                  final Rect outRect,
                                  final View view,
                                  final RecyclerView parent) {
        // A negative adapter position (RecyclerView.NO_POSITION) leaves outRect unchanged.
        final int childPosition = parent.getChildAdapterPosition(view);
        if (childPosition < 0) {
            return;
        }
        final int spanCount = gridLayoutManager.getSpanCount();
        // Span index and size come from the SpanSizeLookup, so items wider than one span are
        // handled.
        final int spanIndex = gridLayoutManager.getSpanSizeLookup().getSpanIndex(childPosition, spanCount);
        final int spanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(childPosition);
        applyOffsets(outRect, gridLayoutManager, childPosition, spanIndex, spanSize, spanCount, isFirstRow(gridLayoutManager, childPosition));
    }

    /**
     * Example for a vertical grid with spanCount 3 and horizontalSpace 30: the per-span share is
     * 10, so span 0 gets left 0 and right 20, span 1 gets 10 and 10, and span 2 gets 20 and 0.
     * Each inner gap sums to 30, the outer edges get 0, and each cell loses 20 of width. With 31
     * the share is still 10, and span 2 keeps a right offset of 1.
     */
    private void applyOffsets(final Rect outRect,
                              final RecyclerView.LayoutManager layoutManager,
                              final int childPosition,
                              final int spanIndex,
                              final int spanSize,
                              final int spanCount,
                              final boolean isFirstRow) {
        // first row gets no leading space
        if (!isFirstRow) {
            // The leading gap faces the previous row: top when scrolling vertically, left when
            // scrolling horizontally.
            if (layoutManager.canScrollVertically()) {
                outRect.top = verticalSpace;
            } else if (layoutManager.canScrollHorizontally()) {
                outRect.left = horizontalSpace;
            }
        }

        if (layoutManager.canScrollVertically()) {
            final int averageHorizontalSpace = horizontalSpace / spanCount;
            outRect.left = averageHorizontalSpace * spanIndex;
            outRect.right = horizontalSpace - (spanIndex + spanSize) * averageHorizontalSpace;
        } else if (layoutManager.canScrollHorizontally()) {
            final int averageVerticalSpace = verticalSpace / spanCount;
            outRect.top = averageVerticalSpace * spanIndex;
            outRect.bottom = verticalSpace - (spanIndex + spanSize) * averageVerticalSpace;
        }
    }

    private void applyLinearOffsets(final LinearLayoutManager linearLayoutManager,
                                    final Rect outRect,
                                    final View view,
                                    final RecyclerView parent) {
        final int childPosition = parent.getChildAdapterPosition(view);
        // Position 0 gets no gap and neither does a negative position; every later item gets one
        // leading gap, so each pair of neighbours is separated by exactly one gap.
        if (childPosition <= 0) {
            return;
        }
        if (linearLayoutManager.canScrollVertically()) {
            outRect.top = verticalSpace;
        } else if (linearLayoutManager.canScrollHorizontally()) {
            outRect.left = horizontalSpace;
        }
    }

    private void applyStaggeredOffsets(final StaggeredGridLayoutManager staggeredGridLayoutManager,
                                       final Rect outRect,
                                       final View view,
                                       final RecyclerView parent) {
        final int childPosition = parent.getChildAdapterPosition(view);
        if (childPosition < 0) {
            return;
        }
        final int spanCount = staggeredGridLayoutManager.getSpanCount();
        // Span data comes from the child's layout params; a view without
        // StaggeredGridLayoutManager.LayoutParams gets no offsets.
        final StaggeredGridLayoutManager.LayoutParams layoutParams = view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams ?
                (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams() :
                null;
        if (layoutParams == null) {
            return;
        }
        // A full-span item is passed with span size spanCount, and any other item with span size
        // 1.
        applyOffsets(outRect, staggeredGridLayoutManager, childPosition, layoutParams.getSpanIndex(), layoutParams.isFullSpan() ? spanCount : 1, spanCount, isFirstRowStaggered(staggeredGridLayoutManager, childPosition));
    }

    /**
     * Position 0 is always in the first row; a position at or past spanCount never is, since each
     * item takes at least one span. Otherwise an item counts as first row when its span index
     * equals its position. With spanCount 3 and single-span items, position 2 sits at index 2 and
     * returns true; a full-width item 0 pushes item 1 to index 0, which returns false.
     */
    private boolean isFirstRow(final GridLayoutManager gridLayoutManager, final int childPosition) {
        final int spanCount = gridLayoutManager.getSpanCount();
        if (childPosition == 0) {
            return true;
        }
        if (childPosition >= spanCount) {
            return false;
        }
        return gridLayoutManager.getSpanSizeLookup().getSpanIndex(childPosition, spanCount) == childPosition;
    }

    /**
     * Uses the same position 0 and spanCount shortcuts as isFirstRow; positions in between fall
     * through to the scan of attached children below.
     */
    private boolean isFirstRowStaggered(final StaggeredGridLayoutManager staggeredGridLayoutManager, final int childPosition) {
        final int spanCount = staggeredGridLayoutManager.getSpanCount();
        if (childPosition == 0) {
            return true;
        }
        if (childPosition >= spanCount) {
            return false;
        }

        // Scans attached children at layout indexes 0 to childPosition. Any full-span child means
        // the first row has already ended.
        for (int index = 0; index <= childPosition; index++) {
            // getChildAt returns null for an index past the attached children, and a null child
            // counts as not full span.
            final View child = staggeredGridLayoutManager.getChildAt(index);
            final StaggeredGridLayoutManager.LayoutParams layoutParams = child != null && child.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams ?
                    (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams() :
                    null;
            if ((layoutParams != null && layoutParams.isFullSpan())) {
                return false;
            }
            if (index == childPosition) {
                // no full-span child found up to this position
                return true;
            }
        }
        return true;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        // Without a layout manager, outRect is left as it was passed in.
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // GridLayoutManager extends LinearLayoutManager, so it must be tested before the linear
        // branch, or grids would get linear offsets.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            applyStaggeredOffsets((StaggeredGridLayoutManager) layoutManager, outRect, view, parent);
        } else if (layoutManager instanceof GridLayoutManager) {
            applyGridOffsets((GridLayoutManager) layoutManager, outRect, view, parent);
        } else if (layoutManager instanceof LinearLayoutManager) {
            applyLinearOffsets((LinearLayoutManager) layoutManager, outRect, view, parent);
        }
    }
}

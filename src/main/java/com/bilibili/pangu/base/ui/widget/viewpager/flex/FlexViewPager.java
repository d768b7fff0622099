/*
 * ViewPager whose height follows its pages. At rest it measures the current page's view at the
 * pager's width with an unbounded height and takes that height as exact. During a swipe, a
 * page-change listener measures the page being left and the page being approached, sets a height
 * between them in proportion to the scroll offset, and requests layout. Pages come from the
 * adapter, which must implement FlexPager, because setAdapter rejects any other non-null adapter.
 * settledPosition, updated whenever scrolling goes idle, decides which neighbour is the
 * destination.
 */
package com.bilibili.pangu.base.ui.widget.viewpager.flex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class FlexViewPager extends ViewPager {
    /**
     * Height that onMeasure forces while interpolating is true; set by the scroll listener.
     */
    private int interpolatedHeight;
    private boolean interpolating;
    /**
     * Last width spec received in onMeasure, reused when the listener measures pages mid-scroll.
     */
    private int measureWidthSpec;
    /**
     * Current item recorded when scrolling last became idle; starts at 0.
     */
    private int settledPosition;

    public FlexViewPager(@NonNull Context context) {
        super(context);
        initPageListener();
    }

    /**
     * Returns null when the adapter is missing or is not a FlexPager, or when the position falls
     * outside 0 to count minus 1, for example position count while swiping past the last page.
     */
    private View getPageView(int position) {
        PagerAdapter adapter = getAdapter();
        FlexPager flexPager = adapter instanceof FlexPager ? (FlexPager) adapter : null;
        if (flexPager == null) {
            return null;
        }
        if (position < 0 || position >= adapter.getCount()) {
            return null;
        }
        return flexPager.getView(position);
    }

    private int measureHeight(View view, int widthMeasureSpec) {
        // An unspecified height lets the page report its natural height for the given width.
        view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    private void initPageListener() {
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // The page settled here decides which way the next swipe is heading.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    FlexViewPager.this.settledPosition = FlexViewPager.this.getCurrentItem();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int fromPosition;
                int toPosition;
                // An offset of zero means the pager rests on a page, so interpolation stops and
                // onMeasure goes back to the current page's own height.
                if (positionOffset == 0.0f) {
                    FlexViewPager.this.interpolating = false;
                    FlexViewPager.this.requestLayout();
                    return;
                }
                // position is the left page of the visible pair; at or to the right of the settled
                // page the swipe moves forward to position + 1, otherwise it moves back from
                // position + 1 to position.
                if (position >= FlexViewPager.this.settledPosition) {
                    toPosition = position + 1;
                    fromPosition = position;
                } else {
                    fromPosition = position + 1;
                    toPosition = position;
                }
                View fromView = FlexViewPager.this.getPageView(fromPosition);
                View toView = FlexViewPager.this.getPageView(toPosition);
                // If either page view is unavailable, the height keeps its last value.
                if (fromView != null && toView != null) {
                    FlexViewPager flexViewPager = FlexViewPager.this;
                    int fromHeight = flexViewPager.measureHeight(fromView, flexViewPager.measureWidthSpec);
                    FlexViewPager flexViewPager2 = FlexViewPager.this;
                    // Progress toward the destination is positionOffset going forward and 1 -
                    // positionOffset going back. Example: settled on page 2, swiping back reports
                    // position 1 with offset 0.75, so progress is 0.25; with page 2 at 400 and
                    // page 1 at 200, the height is 400 + (200 - 400) * 0.25 = 350.
                    float heightDelta = ((float) (flexViewPager2.measureHeight(toView, flexViewPager2.measureWidthSpec) - fromHeight)) * (position < FlexViewPager.this.settledPosition ? 1.0f - positionOffset : positionOffset);
                    FlexViewPager flexViewPager3 = FlexViewPager.this;
                    flexViewPager3.interpolatedHeight = (int) (((float) fromHeight) + heightDelta);
                    FlexViewPager.this.interpolating = true;
                    FlexViewPager.this.requestLayout();
                }
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Saved before either branch so that the scroll listener measures pages at the current
        // width.
        this.measureWidthSpec = widthMeasureSpec;
        if (this.interpolating) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.interpolatedHeight, View.MeasureSpec.EXACTLY);
        } else {
            // Without a page view the incoming height spec is passed on unchanged.
            View pageView = getPageView(getCurrentItem());
            if (pageView != null) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measureHeight(pageView, widthMeasureSpec), 1073741824);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void setAdapter(@Nullable PagerAdapter pagerAdapter) {
        // Accepts null or a FlexPager adapter and throws for anything else, so getPageView's
        // FlexPager lookup always succeeds while an adapter is set.
        if (pagerAdapter == null || (pagerAdapter instanceof FlexPager)) {
            super.setAdapter(pagerAdapter);
            return;
        }
        throw new IllegalArgumentException("PagerAdapter need to implement FlexPager.");
    }

    public FlexViewPager(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initPageListener();
    }
}

/*
 * Turns taps on the sticky header painted by SeriesFilterItemDecoration into header clicks on the
 * adapter. Every intercepted touch event is fed to a GestureDetector. A single tap-up inside the
 * decoration's last drawn header bounds calls performHeaderClick with that header's position. It
 * must be given the same decoration instance that draws on the same RecyclerView, since it reads
 * that instance's state.
 */
package com.bilibili.pangu.series.page.asset.query;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 系列筛选分页 ItemTouchListener，用于处理 ItemDecoration 渲染组标题内容的点击事件。
 */
public final class SeriesFilterItemTouchListener implements RecyclerView.OnItemTouchListener {
    // RecyclerView 实例引用
    private final RecyclerView recyclerView;
    // ItemDecoration 实例引用
    private final SeriesFilterItemDecoration itemDecoration;

    // 用来处理点击事件的手势处理器
    private final GestureDetector gestureDetector;

    public SeriesFilterItemTouchListener(RecyclerView recyclerView, SeriesFilterItemDecoration itemDecoration) {
        this.recyclerView = recyclerView;
        this.itemDecoration = itemDecoration;
        this.gestureDetector = new GestureDetector(
                recyclerView.getContext(),
                new SeriesFilterItemTapDetector()
        );
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // A true result makes RecyclerView intercept the gesture, so a tap on the header does not
        // also reach the row drawn beneath it.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Runs on the tap-up event and consumes it only when it lands inside the header bounds.
     */
    private final class SeriesFilterItemTapDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            SeriesFilterView.Adapter sfAdapter = (adapter instanceof SeriesFilterView.Adapter) ? (SeriesFilterView.Adapter) adapter : null;
            // Without the series adapter the tap is left for the rows to handle.
            if (sfAdapter == null) return false;

            // 点击的是组标题内容
            if (itemDecoration.getCurrentHeaderRectF().contains(e.getX(), e.getY())) {
                sfAdapter.performHeaderClick(itemDecoration.getCurrentHeaderPosition());
                return true;
            }

            return false;
        }
    }
}

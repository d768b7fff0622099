/*
 * A vertical LinearLayout holds one scrolling child from its layout between a refresh header and
 * two footers, and keeps four flags (refreshing, loadingMore, loadMoreEnabled, end) that decide
 * which of them shows. Touch interception turns a downward drag at the top into a translation of
 * the content and, past a threshold, into setRefreshing(true), which shows the header and calls
 * the refresh listener. checkLoadMore is the one gate for load-more: scroll listeners call it, and
 * the checkAfterLayout flag makes the next content layout post one more call. A refresh ends only
 * through setRefreshing(false), and a page only through setLoadingMore(false) or showEnd(true);
 * until then no further load-more starts.
 */
package com.bilibili.pangu.base.ui.widget.swipeloading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;

/**
 * Pull-to-refresh and load-more around the one scrolling view its layout gives it. The refresh
 * view stands above that view while refreshing; the load-more and end views stand below it.
 * Pulling down at the top, or setRefreshing(true), starts a refresh; reaching the bottom (by a scroll, or as a landed
 * page is laid out), with load-more enabled and the end not shown, starts a load-more. Enabling load-more again takes
 * the end away.
 */
public class SwipeLoadingLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final SwipeLoadingRefreshView refreshView;
    private final SwipeLoadingAssistView loadMoreView;
    private final SwipeLoadingAssistView endView;
    private final int touchSlop;
    private final float refreshDistance;
    /**
     * The inflated scrolling child, at index 1 because the refresh view takes index 0 first; it
     * stays null when the layout gives no child.
     */
    private View content;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadMoreEnabled;
    private boolean end;
    private boolean dragging;
    /**
     * One-shot request for checkLoadMore after the content's next layout; armed when loading more
     * or refreshing ends, cleared when loading more starts or when it fires.
     */
    private boolean checkAfterLayout;
    /**
     * Y of the last ACTION_DOWN; the drag distance is measured from it, slop included.
     */
    private float downY;

    public SwipeLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A downward move must pass this many pixels before a pull is taken from the child, so
        // small jitters still scroll or tap it.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64dp in pixels is both the farthest the content moves and the pull that refreshes. At
        // density 3 it is 192 px, reached after 384 px of finger travel because the content
        // follows at half speed.
        refreshDistance = 64 * getResources().getDisplayMetrics().density;
        refreshView = new DefaultSwipeLoadingRefreshView(context);
        loadMoreView = new DefaultSwipeLoadingLoadMoreView(context);
        endView = new DefaultSwipeLoadingEndView(context);
        // Index 0 puts the header above anything the layout inflates, so the inflated child ends
        // up at index 1.
        addAssist(refreshView, 0);
    }

    private void addAssist(SwipeLoadingAssistView assist, int index) {
        assist.getView().setVisibility(GONE);
        addView(assist.getView(), index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            content = getChildAt(1);
            // Zero height with weight 1 lets the content take what the header and footers leave,
            // so it grows when one of them goes GONE.
            content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            if (content instanceof RecyclerView) {
                ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        loadMoreView.onScroll(dx, dy);
                        endView.onScroll(dx, dy);
                        // Only scrolls toward the end can newly reach the bottom.
                        if (dy > 0) {
                            checkLoadMore();
                        }
                    }
                });
            } else {
                content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> checkLoadMore());
            }
            content.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
                // Posted so canScrollVertically is asked after this layout pass has finished.
                if (checkAfterLayout) {
                    checkAfterLayout = false;
                    post(this::checkLoadMore);
                }
            });
        }
        // Index -1 appends, so the load-more view and then the end view sit below the content.
        addAssist(loadMoreView, -1);
        addAssist(endView, -1);
    }

    private void checkLoadMore() {
        // canScrollVertically(1) false means the content is at its bottom. loadingMore blocks
        // repeat calls from the stream of scroll events, and refreshing blocks load-more while a
        // refresh runs.
        if (loadMoreEnabled && !end && !loadingMore && !refreshing && !content.canScrollVertically(1)) {
            // Set before the listener runs, so a scroll or layout inside onLoadMore finds
            // loadingMore true and starts nothing more.
            setLoadingMore(true);
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        }
    }

    private static void show(SwipeLoadingAssistView assist, boolean show) {
        assist.getView().setVisibility(show ? VISIBLE : GONE);
        if (show) {
            assist.show$base_release();
        } else {
            assist.hide$base_release();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            // Each gesture starts undragged, so a new touch never continues an old pull.
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && onRefreshListener != null
                && content != null && !content.canScrollVertically(-1) && ev.getY() - downY > touchSlop) {
            // A pull starts only when not refreshing, when a refresh listener is set and when the
            // content is at its top; with no refresh listener the layout never intercepts.
            dragging = true;
        }
        // Once this is true, the rest of the gesture is taken from the child and goes to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        // Clamped at 0, so moving the finger back above the down point leaves the content at rest
        // instead of lifting it.
        float distance = Math.max(0, ev.getY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The content follows at half the finger's travel, capped. At density 3, 300 px of
                // travel moves it 150 px, and 500 px stops at 192.
                content.setTranslationY(Math.min(distance / 2, refreshDistance));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                content.animate().translationY(0).setInterpolator(SwipeLoadingLayoutKt.getSQuinticInterpolator()).start();
                // Only a release past the threshold refreshes; CANCEL never does. At density 3,
                // releasing after 400 px gives 200 ≥ 192 and refreshes, while releasing after 380
                // px gives 190 and does not.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance / 2 >= refreshDistance) {
                    setRefreshing(true);
                }
                break;
        }
        return true;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        // Only false while already not refreshing is ignored; true while refreshing falls through
        // and calls the listener again.
        if (this.refreshing == refreshing && !refreshing) {
            return;
        }
        // Records whether a refresh was already running, so the header is shown and started only
        // once per refresh.
        boolean started = this.refreshing;
        this.refreshing = refreshing;
        if (refreshing) {
            if (!started) {
                show(refreshView, true);
                refreshView.onStartRefresh();
            }
            // the screens start their load from the listener when they set refreshing, also when it
            // is asked again while loading: the listener cancels the load in flight for the new one
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else {
            // Arms a check for the content's next layout, even one that comes before the header's
            // animation ends.
            checkAfterLayout = true;
            refreshView.execWhenAnimationCompleted(() -> {
                // A refresh started again during the animation keeps the header shown.
                if (!this.refreshing) {
                    show(refreshView, false);
                    // the content grows as the header goes, so look again once it is laid out
                    checkAfterLayout = true;
                }
                // The callback is a Kotlin function returning Unit, so Java must return
                // Unit.INSTANCE.
                return Unit.INSTANCE;
            });
        }
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        // a page that lands without filling the view brings no scroll, so look again once it is laid out
        checkAfterLayout = !loadingMore;
        show(loadMoreView, loadingMore);
    }

    public void enableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
        if (enable) {
            // Enabling takes the end away but starts no load-more itself; that waits for a scroll
            // or an armed layout.
            showEnd(false);
        } else {
            // Disabling also ends a load-more in flight and hides its view.
            setLoadingMore(false);
        }
    }

    /** Shows the end view, below which nothing more loads, or takes it away. */
    public void showEnd(boolean show) {
        // Set before setLoadingMore, so the check that call arms finds the end shown and starts
        // nothing.
        end = show;
        if (show) {
            setLoadingMore(false);
        }
        show(endView, show);
    }

    public void scrollToTop() {
        // RecyclerView does not support scrollTo to an absolute offset, so it scrolls by adapter
        // position instead; with no content nothing happens.
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).scrollToPosition(0);
        } else if (content != null) {
            content.scrollTo(0, 0);
        }
    }

    public SwipeLoadingAssistView getLoadMoreView() {
        return loadMoreView;
    }

    public SwipeLoadingAssistView getEndView() {
        return endView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }
}

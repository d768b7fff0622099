/*
 * Draws a sticky group header over a RecyclerView whose adapter is SeriesFilterView.Adapter, and
 * thin divider lines above group rows. On each onDrawOver pass it walks back from the first
 * visible position to the nearest group row. It binds a cached header holder for that group and
 * paints it at the top, pushed upward when the next group row reaches it. The header's drawn
 * bounds and adapter position are kept in fields so a touch listener can read them later; they
 * always describe the most recent frame. Header holders are cached by header key and are measured
 * and laid out only once, when first created.
 */
package com.bilibili.pangu.series.page.asset.query;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.pangu.R;
import com.bilibili.pangu.base.utils.ScreenUtilKt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 系列筛选分页 ItemDecoration，用于渲染悬停的组标题
 */
public final class SeriesFilterItemDecoration extends RecyclerView.ItemDecoration {
    private final Context context;

    private final float strokeWidth; // 分割线粗细
    private final int horizontalMargin; // 分割线外边距

    private final Paint paint; // 用于渲染分割线的Paint

    private final RectF currentHeaderRectF; // 当前悬停在顶部组标题的包围盒
    /**
     * Stays 0 until onDrawOver has resolved a header at least once.
     */
    private int currentHeaderPosition; // 当前悬停在顶部组标题的位置

    // 保存已经渲染过的组标题，以组标题的 key 为键
    private final Map<String, SeriesFilterView.Adapter.ViewHolder> headerHolders;

    public SeriesFilterItemDecoration(Context context) {
        this.context = context;

        strokeWidth = ScreenUtilKt.dp2pxF(0.5, context);
        horizontalMargin = ScreenUtilKt.dp2px(16, context);

        // 初始化Paint
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.CR_EBEBEB));
        paint.setStrokeWidth(strokeWidth);
        this.paint = paint;

        currentHeaderRectF = new RectF();
        // Only ever added to, so it holds one holder per distinct header key seen for the life of
        // this decoration.
        headerHolders = new LinkedHashMap<>();
    }

    /**
     * Adapter position of the group row whose header was drawn last; the touch listener passes it
     * to performHeaderClick.
     */
    public int getCurrentHeaderPosition() {
        return currentHeaderPosition;
    }

    /**
     * Returns the field itself rather than a copy, so callers always see the bounds from the
     * latest frame.
     */
    public RectF getCurrentHeaderRectF() {
        return currentHeaderRectF;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // findFirstVisibleItemPosition is only available on LinearLayoutManager, so other layouts
        // get no header and no dividers.
        if (!(layoutManager instanceof LinearLayoutManager)) return;

        LinearLayoutManager llm = (LinearLayoutManager) layoutManager;

        RecyclerView.Adapter adapter = parent.getAdapter();
        // Throws both when no adapter is set and when the adapter is of another type.
        SeriesFilterView.Adapter sfAdapter = (adapter instanceof SeriesFilterView.Adapter) ? (SeriesFilterView.Adapter) adapter : null;
        if (sfAdapter == null) {
            throw new IllegalStateException("RecyclerView adapter has not been set.");
        }

        // 没有数据
        int itemCount = sfAdapter.getItemCount();
        // With no rows nothing is drawn, and currentHeaderRectF keeps whatever bounds it had from
        // the previous frame.
        if (itemCount == 0) return;

        // 第一个可见的数据项的index
        int firstVisiblePosition = llm.findFirstVisibleItemPosition();

        // 渲染组标题
        View headerView = getHeaderViewForPosition(parent, firstVisiblePosition);

        // 查找紧接着的下一个组标题，用于处理组标题悬停效果
        View nextGroupView = null;
        // Scans attached children for the first group row after the first visible one; a detached
        // child reports position -1 and so never matches.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);

            if (childPosition > firstVisiblePosition && sfAdapter.isGroup(childPosition)) {
                nextGroupView = child;
                break;
            }
        }

        // Example: header height 40 and next group top at 25 give offsetY -15, so the header is
        // drawn from y -15 to 25 and its tappable rect ends at 25.
        if (nextGroupView != null && nextGroupView.getTop() < headerView.getHeight()) {
            // 这个逻辑用于处理 header 向上滑动的场景
            // 正常情况下是从 y 轴的0点开始渲染，当紧接着的一个组标题与当前组标题发生碰撞的时候，需要移动当前组标题
            float offsetY = nextGroupView.getTop() - headerView.getHeight();
            c.save();
            c.translate(parent.getPaddingLeft(), offsetY);
            headerView.draw(c);
            c.restore();
            currentHeaderRectF.set(parent.getPaddingLeft(), 0, parent.getWidth() - parent.getPaddingRight(), offsetY + headerView.getHeight());
        } else {
            // 正常情况下从 y 轴的0点开始渲染组标题，但要注意处理横向的 padding
            c.save();
            c.translate(parent.getPaddingLeft(), 0);
            headerView.draw(c);
            c.restore();
            // Tappable width spans the RecyclerView minus its horizontal padding, whatever the
            // header's measured width.
            currentHeaderRectF.set(parent.getPaddingLeft(), 0, (float)parent.getWidth() - parent.getPaddingRight(), (float)headerView.getHeight());
        }

        // 渲染分割线
        int childCountForLines = parent.getChildCount();
        for (int i = 0; i < childCountForLines; i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);

            // Position 0 never gets a divider, so the first group has no line above it; each later
            // group row gets a line strokeWidth above its top, inset by horizontalMargin on both
            // sides.
            if (childPosition != 0) {
                if (sfAdapter.isGroup(childPosition)) {
                    c.drawLine(
                            (float) parent.getPaddingLeft() + horizontalMargin,
                            child.getTop() - strokeWidth,
                            (float) parent.getRight() - parent.getPaddingRight() - horizontalMargin,
                            child.getTop() - strokeWidth,
                            paint
                    );
                }
            }
        }
    }

    /**
     * Walks back from position to the closest group row at or before it. For example, with a group
     * at 0 and items at 1 to 3, position 2 resolves to 0. If no group precedes the position,
     * including position -1 on an empty layout, it throws.
     */
    private View getHeaderViewForPosition(RecyclerView parent, int position) {
        RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = parent.getAdapter();

        SeriesFilterView.Adapter sfAdapter = (adapter instanceof SeriesFilterView.Adapter) ? (SeriesFilterView.Adapter) adapter : null;
        if (sfAdapter == null) {
            throw new IllegalStateException("RecyclerView adapter has not been set.");
        }

        SeriesFilterView.Adapter.ViewHolder holder;
        while (true) {
            if (-1 < position) {
                if (sfAdapter.isGroup(position)) {
                    break;
                } else {
                    position--;
                }
            } else {
                throw new IllegalStateException("Cannot find header.");
            }
        }

        String headerKey = sfAdapter.getHeaderKey(position);
        if (headerKey == null) {
            throw new IllegalStateException("Cannot get header key.");
        }
        // 记录当前组标题的位置
        currentHeaderPosition = position;

        // Holders are reused per key, so their views are created once but rebound below on every
        // draw.
        holder = headerHolders.get(headerKey);
        if (holder == null) {
            holder = createHeaderViewHolder(parent, sfAdapter, headerKey, position);
        }

        // Rebinding each frame keeps a reused holder's content matching the current group; a
        // freshly created holder ends up bound twice.
        sfAdapter.onBindViewHolder(holder, position);

        return holder.itemView;
    }

    /**
     * Width is measured from the RecyclerView width less horizontal padding and the view's own
     * layout width; height is unconstrained, so the header takes its content height. This is the
     * only place measuring happens, so later binds do not change its size.
     */
    private SeriesFilterView.Adapter.ViewHolder createHeaderViewHolder(RecyclerView parent, SeriesFilterView.Adapter adapter, String headerKey, int position) {
        SeriesFilterView.Adapter.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
        // 绑定数据
        adapter.onBindViewHolder(holder, position);
        // 测量 width
        View headerItemView = holder.itemView;
        headerItemView.measure(
                ViewGroup.getChildMeasureSpec(
                        View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                        parent.getPaddingLeft() + parent.getPaddingRight(),
                        headerItemView.getLayoutParams().width),
                ViewGroup.getChildMeasureSpec(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        parent.getPaddingTop() + parent.getPaddingBottom(),
                        headerItemView.getLayoutParams().height)
        );
        // View.draw ignores these left and top coordinates, so onDrawOver places the header with
        // its own canvas translation.
        headerItemView.layout(
                parent.getPaddingLeft(),
                parent.getPaddingTop(),
                parent.getPaddingLeft() + headerItemView.getMeasuredWidth(),
                parent.getPaddingTop() + headerItemView.getMeasuredHeight()
        );
        headerHolders.put(headerKey, holder);
        return holder;
    }
}

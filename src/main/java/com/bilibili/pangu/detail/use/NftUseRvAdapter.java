/*
 * RecyclerView adapter that shows ViewModel rows, each with an icon, a title, a row of tag labels
 * built in code, an optional tip and a click action. setData swaps the whole list and triggers a
 * full rebind. onCreateViewHolder inflates the row layout, and onBindViewHolder fills the
 * ViewHolder's cached views from the ViewModel at that position. Because holders are reused, each
 * bind resets the tag container, the tip visibility and the click listener.
 */
package com.bilibili.pangu.detail.use;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.lib.image2.BiliImageLoader;
import com.bilibili.lib.image2.view.BiliImageView;
import com.bilibili.pangu.R;
import com.bilibili.pangu.base.ui.shape.ShapeBuilder;
import com.bilibili.pangu.base.ui.shape.Stroke;
import com.bilibili.pangu.base.ui.widget.PanguTextView;
import com.bilibili.pangu.base.utils.ScreenUtilKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

@SuppressLint("NotifyDataSetChanged")
public final class NftUseRvAdapter extends RecyclerView.Adapter<NftUseRvAdapter.ViewHolder> {
    /**
     * The adapter owns this list, and setData only changes it by replacing its contents.
     */
    private final List<ViewModel> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the element references into the adapter's own list, so later changes to the caller's
     * list do not show. An empty list clears every row. The full notify redraws every row, which
     * is why the lint warning is suppressed.
     */
    public final void setData(List<ViewModel> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView attaches the holder's view itself.
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_use_nft, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewModel data = items.get(position);
        Context context = holder.itemView.getContext();
        BiliImageLoader.INSTANCE.with(context).url(data.getIcon()).into(holder.getIvIcon());
        holder.getTvTitle().setText(data.getTitle());
        // Holders are recycled, so the tags from an earlier binding must be removed first, or they
        // would pile up.
        holder.getContainerTags().removeAllViews();
        Iterator<String> iterator = data.getTags().iterator();
        int index = 0;
        while (iterator.hasNext()) {
            String tag = iterator.next();
            int index2 = index + 1;
            // index counts tags from 0. This check raises an error if the counter has wrapped past
            // Integer.MAX_VALUE into negative values.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            PanguTextView tagView = new PanguTextView(context);
            tagView.setGravity(Gravity.CENTER);
            tagView.setSingleLine(true);
            tagView.setTextColor(ContextCompat.getColor(context, R.color.CR_808080));
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            // Each tag gets its own background with 4dp rounded corners and a 0.5dp outline.
            Drawable bg = new ShapeBuilder().corners(ScreenUtilKt.dp2pxF(4, context)).stroke(Stroke.Companion.newBuilder().width(ScreenUtilKt.dp2px(Double.valueOf(0.5), context)).color(ContextCompat.getColor(context, R.color.CR_4D999999)).build()).build();
            // Each tag is as wide as its text and as tall as the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Only tags after the first get a 6dp start margin. With three tags the margins are 0,
            // 6dp and 6dp, giving even gaps and no leading gap.
            if (index > 0) {
                params.setMarginStart(ScreenUtilKt.dp2px(6, holder.itemView.getContext()));
            }
            tagView.setBackground(bg);
            tagView.setLayoutParams(params);
            tagView.setText(tag);
            holder.getContainerTags().addView(tagView);
            // Adds 6dp of horizontal padding and no vertical padding, so the text centres within
            // the full row height.
            tagView.setPadding(ScreenUtilKt.dp2px(6, context), 0, ScreenUtilKt.dp2px(6, context), 0);
            index = index2;
        }
        // A null tip makes the view INVISIBLE, not GONE, so it keeps its layout space.
        if (data.getTip() == null) {
            holder.getTvTip().setVisibility(View.INVISIBLE);
        } else {
            // Setting VISIBLE again is needed because a recycled holder may still be INVISIBLE
            // from a row that had no tip.
            holder.getTvTip().setText(data.getTip());
            holder.getTvTip().setVisibility(View.VISIBLE);
        }
        // The listener is replaced on each bind and captures this row's ViewModel, so a click runs
        // the action of the item now shown.
        holder.itemView.setOnClickListener(v -> data.getAction().invoke());
    }

    /**
     * Looks up the four row views once at construction, so each bind uses the cached references
     * instead of searching the layout again.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final BiliImageView ivIcon;
        private final PanguTextView tvTitle;
        private final LinearLayout containerTags;
        private final PanguTextView tvTip;

        public final BiliImageView getIvIcon() {
            return ivIcon;
        }

        public final PanguTextView getTvTitle() {
            return tvTitle;
        }

        public final LinearLayout getContainerTags() {
            return containerTags;
        }

        public final PanguTextView getTvTip() {
            return tvTip;
        }

        public ViewHolder(View view) {
            super(view);
            this.ivIcon = (BiliImageView) view.findViewById(R.id.iv_icon);
            this.tvTitle = (PanguTextView) view.findViewById(R.id.tv_title);
            this.containerTags = (LinearLayout) view.findViewById(R.id.container_tags);
            this.tvTip = (PanguTextView) view.findViewById(R.id.tv_tip);
        }
    }

    /**
     * Immutable description of one row. The tags list is stored as given, tip may be null to hide
     * the tip text, and action runs when the row is clicked.
     */
    public static final class ViewModel {
        public ViewModel(String icon, String title, List<String> tags, String tip, Function0<Unit> action) {
            this.icon = icon;
            this.title = title;
            this.tags = tags;
            this.tip = tip;
            this.action = action;
        }

        private final String icon;
        private final String title;
        private final List<String> tags;
        private final String tip;
        private final Function0<Unit> action;

        public final Function0<Unit> getAction() {
            return action;
        }

        public final String getIcon() {
            return icon;
        }

        public final List<String> getTags() {
            return tags;
        }

        public final String getTip() {
            return tip;
        }

        public final String getTitle() {
            return title;
        }
    }
}

/*
 * Backs the sidebar list of user addresses: setData and reset replace the rows, select moves a
 * single selection marker, and onBindViewHolder shows either an address with its logo or a tip
 * when the address is blank. A click on a row passes that row's position to every registered
 * listener. The selected index is stored apart from the rows, so only reset clears it.
 */
package com.bilibili.pangu.home.sidebar;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.lib.image2.BiliImageLoader;
import com.bilibili.lib.image2.view.BiliImageView;
import com.bilibili.pangu.R;
import com.bilibili.pangu.base.ui.widget.PanguTextView;
import com.bilibili.pangu.data.UserAddresses;
import com.bilibili.pangu.support.Utils;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

@SuppressLint("NotifyDataSetChanged")
public final class SidebarAddressAdapter extends RecyclerView.Adapter<SidebarAddressAdapter.ViewHolder> {

    private final List<UserAddresses.AddressItem> addresses = new ArrayList<>();
    /**
     * -1 means no row is selected; values outside the current list are kept but mark no row.
     */
    private int selectedIndex = -1;

    /**
     * A LinkedHashSet ignores a listener added twice and calls listeners in the order they were
     * added.
     */
    private final Set<Function1<? super Integer, Unit>> clickListeners = new LinkedHashSet<>();

    public final void addOnItemClickListener(Function1<? super Integer, Unit> listener) {
        clickListeners.add(listener);
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slide_card_layout, parent, false);
        return new ViewHolder(view);
    }

    public final void reset() {
        addresses.clear();
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * Only the rows that change are redrawn: with three rows, moving from 0 to 2 notifies rows 0
     * and 2, and repeating select(2) does nothing. An out-of-range index is stored without any
     * notification.
     */
    public final void select(int index) {
        if (selectedIndex == index) {
            return;
        }
        int old = selectedIndex;
        selectedIndex = index;
        if (old >= 0 && old < addresses.size()) {
            notifyItemChanged(old);
        }
        if (selectedIndex >= 0 && selectedIndex < addresses.size()) {
            notifyItemChanged(selectedIndex);
        }
    }

    /**
     * The items are copied into the adapter's own list and every row is redrawn; selectedIndex is
     * kept, so the same position stays marked for the new data.
     */
    public final void setData(List<UserAddresses.AddressItem> addressItems) {
        addresses.clear();
        addresses.addAll(addressItems);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserAddresses.AddressItem address = addresses.get(position);
        // A null or empty address hides the address text and logo and shows the item's
        // empty-address tip instead.
        if (address.getAddress() == null || address.getAddress().length() == 0) {
            holder.getTvAddress().setVisibility(View.GONE);
            holder.getTvTip().setVisibility(View.VISIBLE);
            holder.getTvTip().setText(address.getEmptyAddressTip());
            holder.getIvIcon().setVisibility(View.GONE);
        } else {
            holder.getTvAddress().setVisibility(View.VISIBLE);
            holder.getTvAddress().setText(Utils.INSTANCE.reduceStringLength(address.getAddress(), 13, 10));
            holder.getTvTip().setVisibility(View.GONE);
            holder.getIvIcon().setVisibility(View.VISIBLE);
            BiliImageLoader.INSTANCE.with(holder.itemView.getContext()).url(address.getLogo()).into(holder.getIvIcon());
        }
        holder.getTvTitle().setText(address.getName());
        // Selection is recomputed on every bind, which is why select only needs notifyItemChanged
        // on the affected rows.
        holder.getIvSelected().setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
        // The position is captured at bind time, so a click reports the position this row was
        // bound with.
        holder.itemView.setOnClickListener(v -> {
            for (Function1<? super Integer, Unit> listener : clickListeners) {
                listener.invoke(position);
            }
        });
    }

    /**
     * Looks up the row's views once at creation so every later bind reuses them.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivSelected;
        private final PanguTextView tvTitle;
        private final BiliImageView ivIcon;
        private final PanguTextView tvAddress;
        private final PanguTextView tvTip;

        public ViewHolder(View itemView) {
            super(itemView);

            ivSelected = itemView.findViewById(R.id.slide_icon_selected);
            tvTitle = itemView.findViewById(R.id.slide_title);
            ivIcon = itemView.findViewById(R.id.slide_icon);
            tvAddress = itemView.findViewById(R.id.slide_address);
            tvTip = itemView.findViewById(R.id.slide_tip);
        }

        public BiliImageView getIvIcon() {
            return ivIcon;
        }

        public ImageView getIvSelected() {
            return ivSelected;
        }

        public PanguTextView getTvAddress() {
            return tvAddress;
        }

        public PanguTextView getTvTip() {
            return tvTip;
        }

        public PanguTextView getTvTitle() {
            return tvTitle;
        }
    }
}

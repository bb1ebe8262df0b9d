/*
 * Binds the SettingItem rows of a settings list to three layouts chosen by each item's type: 0 a
 * toggle, 1 a select or action row, and any other value a header. onBindViewHolder reads the
 * purchase state at every bind, so the pro label follows the purchase state whenever a row is
 * rebound. Callers change an item in place and then pass it to refreshItem, which rebinds only
 * that row.
 */
package com.melritix.browser.app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.web.browser.R;
import com.melritix.browser.app.purchase.PurchaseLauncher;

import java.util.List;

/**
 * Shows the rows SettingsBuilder makes: a toggle (type 0), a select or action row (type 1) and a
 * header (type 2). Rows whose enabled flag (needPurchase) is set carry a pro label until a purchase
 * exists.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingViewHolder> {
    /**
     * Held by reference, so changes the owner makes to these items appear at the next bind.
     */
    private final List<SettingItem> items;

    public SettingsAdapter(List<SettingItem> items) {
        this.items = items;
    }

    /**
     * Rebinds the row after its summary or state changed.
     */
    public void refreshItem(SettingItem item) {
        // indexOf compares with equals and takes the first match; an item that is not in the list
        // gives -1, and then nothing is rebound.
        int position = items.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type is also the view type, so onCreateViewHolder picks the layout from it.
        return items.get(position).type;
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.item_setting_toggle
                : viewType == 1 ? R.layout.item_setting_select : R.layout.item_setting_header;
        return new SettingViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int position) {
        SettingItem item = items.get(position);
        holder.tvTitle.setText(item.title);
        // Header rows stop after the title, so their summary, pro label and click listener are
        // never set.
        if (item.type == 2) {
            return;
        }
        holder.tvSummary.setText(item.summary);
        // For example, enabled true and no purchase gives VISIBLE; once any purchase exists, the
        // next bind hides the label.
        holder.tvPro.setVisibility(item.enabled && !PurchaseLauncher.hasAnyPurchase() ? View.VISIBLE : View.GONE);
        if (item.type == 0) {
            // The listener is detached while the stored state is shown, so binding stores nothing.
            holder.swToggle.setOnCheckedChangeListener(null);
            holder.swToggle.setChecked(item.checked);
            holder.swToggle.setOnCheckedChangeListener(item.onCheckedChange);
            // Without its own onClick, a tap on the row toggles the switch, and the listener
            // attached just above then receives the change.
            holder.itemView.setOnClickListener(item.onClick != null ? item.onClick : v -> holder.swToggle.toggle());
        } else {
            // onClick may be null, which also clears a listener left on a recycled holder.
            holder.itemView.setOnClickListener(item.onClick);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SettingViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvSummary;
        final TextView tvPro;
        final CompoundButton swToggle;

        public SettingViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvSummary = itemView.findViewById(R.id.tvSummary);
            tvPro = itemView.findViewById(R.id.tvPro);
            // findViewById returns null where a layout lacks the id, so only rows of type 0 touch
            // swToggle.
            swToggle = itemView.findViewById(R.id.swToggle);
        }
    }
}

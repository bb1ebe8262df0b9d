/*
 * Lists the themes in a RecyclerView, one row per Theme with its text, a background color resource
 * and a radio button. selectedPosition decides which row's radio is checked on bind. Clicking a
 * radio reports the theme id to ThemeSelectListener, moves the selection there and rebinds every
 * row so the old radio clears. The pro icon is hidden on the first row, and on all rows once
 * PurchaseLauncher reports any purchase.
 */
package com.melritix.browser.app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.web.browser.R;
import com.melritix.browser.app.model.Theme;
import com.melritix.browser.app.purchase.PurchaseLauncher;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    private List<Theme> themes;
    private ThemeSelectListener listener;
    private int selectedPosition;

    /**
     * Only stores the index; rows already bound keep their radio state until they are bound again.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private TextView label;
        private AppCompatRadioButton radioButton;
        private ImageView proIcon;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.themeLinearLayout);
            label = itemView.findViewById(R.id.themeLabel);
            radioButton = itemView.findViewById(R.id.themeRadioButton);
            proIcon = itemView.findViewById(R.id.proLabel);
        }
    }

    public interface ThemeSelectListener {
        void onThemeSelected(int id);
    }

    public ThemeAdapter(List<Theme> themes, final ThemeSelectListener listener) {
        this.listener = listener;
        this.themes = themes;
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_theme, parent, false);
        return new ThemeViewHolder(v);
    }

    /**
     * The listener runs before the selection moves. notifyDataSetChanged then rebinds all rows,
     * which unchecks the previous one.
     */
    private void onThemeClicked(Theme theme, int position, View v) {
        listener.onThemeSelected(theme.getId());
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder viewHolder, int position) {
        final Theme theme = themes.get(position);
        if (selectedPosition == position) {
            viewHolder.radioButton.setChecked(true);
        } else {
            viewHolder.radioButton.setChecked(false);
        }
        // Position 0 hides the pro icon, and so does every row once any purchase exists.
        if (position == 0 || PurchaseLauncher.hasAnyPurchase()) {
            viewHolder.proIcon.setVisibility(View.GONE);
        }
        viewHolder.label.setText(theme.getText());
        viewHolder.layout.setBackgroundResource(theme.getColor());

        // Only the radio button gets a click listener, and the lambda captures position as it was
        // at bind time.
        viewHolder.radioButton.setOnClickListener(v -> onThemeClicked(theme, position, v));
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }
}

package com.melritix.browser.app.settings;

import android.os.Bundle;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.web.browser.R;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.model.Theme;
import com.melritix.browser.app.purchase.PurchaseLauncher;
import com.melritix.browser.app.view.ThemedActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the five themes (ids 0 to 4, the indices ThemedActivity applies). The first is free; the
 * others need a purchase, and without one the subscription screen opens and nothing is stored.
 */
public class ThemeSelectionActivity extends ThemedActivity implements ThemeAdapter.ThemeSelectListener {

    private RecyclerView rvThemes;
    private ThemeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_selection);

        ImageButton ivBack = findViewById(R.id.ivBack);
        MiscHelper.tintImage(ivBack, getResources().getColor(R.color.white));
        ivBack.setOnClickListener(v -> onBackPressed());

        List<Theme> themes = new ArrayList<>();
        themes.add(new Theme(0, R.string.default_theme_name, R.color.theme_default));
        themes.add(new Theme(1, R.string.hot_theme_name, R.color.theme_hot));
        themes.add(new Theme(2, R.string.mint_theme_name, R.color.theme_mint));
        themes.add(new Theme(3, R.string.soft_theme_name, R.color.theme_soft));
        themes.add(new Theme(4, R.string.tasty_theme_name, R.color.theme_tasty));

        adapter = new ThemeAdapter(themes, this);
        adapter.setSelectedPosition(SettingsPreferences.getInstance().getAppTheme());
        rvThemes = findViewById(R.id.rvThemes);
        rvThemes.setLayoutManager(new LinearLayoutManager(this));
        rvThemes.setAdapter(adapter);
    }

    @Override
    public void onThemeSelected(int id) {
        if (id > 0 && !PurchaseLauncher.hasAnyPurchase()) {
            PurchaseLauncher.openSubscriptionScreen(this);
            // The adapter marks the tapped row after this call returns, so the stored theme is
            // marked again afterwards.
            rvThemes.post(() -> {
                adapter.setSelectedPosition(SettingsPreferences.getInstance().getAppTheme());
                adapter.notifyDataSetChanged();
            });
            return;
        }
        SettingsPreferences.getInstance().setAppTheme(id);
        // Shown at once: ThemedActivity applies the stored theme when the screen is created again.
        recreate();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_transition_enter_left_anim, R.anim.activity_transition_exit_left_anim);
    }
}

/*
 * Base activity that layers the colour style picked in settings onto its theme while it is being
 * created.
 */
package com.melritix.browser.app.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.web.browser.R;
import com.melritix.browser.app.settings.SettingsPreferences;

public abstract class ThemedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Apply the theme chosen in settings
        int theme = SettingsPreferences.getInstance().getAppTheme();
        // Settings value 1 picks Hot, 2 Mint, 3 Soft and 4 Tasty. Any other value, including 0 or
        // a negative, falls back to Default. Passing true lets the style overwrite attributes
        // already in the theme.
        switch (theme) {
            case 1:
                getTheme().applyStyle(R.style.Theme_AppTheme_Hot, true);
                break;
            case 2:
                getTheme().applyStyle(R.style.Theme_AppTheme_Mint, true);
                break;
            case 3:
                getTheme().applyStyle(R.style.Theme_AppTheme_Soft, true);
                break;
            case 4:
                getTheme().applyStyle(R.style.Theme_AppTheme_Tasty, true);
                break;
            default:
                getTheme().applyStyle(R.style.Theme_AppTheme_Default, true);
                break;
        }
    }
}

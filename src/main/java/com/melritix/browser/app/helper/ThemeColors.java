package com.melritix.browser.app.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;
import com.melritix.browser.app.settings.SettingsPreferences;

/**
 * Backgrounds in the colours of the theme chosen in settings, and view snapshots.
 */
public class ThemeColors {

    /**
     * Start and end colour per theme, in SettingsPreferences.getAppTheme() order: Default, Hot,
     * Mint, Soft, Tasty.
     */
    private static final int[][] THEME_COLORS = {
        {R.color.gradient_default_start, R.color.gradient_default_end},
        {R.color.gradient_hot_start, R.color.gradient_hot_end},
        {R.color.gradient_mint_start, R.color.gradient_mint_end},
        {R.color.gradient_soft_start, R.color.gradient_soft_end},
        {R.color.gradient_tasty_start, R.color.gradient_tasty_end},
    };

    private static int[] currentColors() {
        int theme = SettingsPreferences.getInstance().getAppTheme();
        // Like ThemedActivity, a value outside 1 to 4 means Default.
        int[] ids = (theme >= 1 && theme <= 4) ? THEME_COLORS[theme] : THEME_COLORS[0];
        Resources res = App.getContext().getResources();
        return new int[]{res.getColor(ids[0]), res.getColor(ids[1])};
    }

    /**
     * Top-to-bottom gradient of the theme, for the list screens' header.
     */
    public static Drawable getGradient() {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, currentColors());
    }

    /**
     * Left-to-right gradient of the theme.
     */
    public static Drawable getHeaderBackground() {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, currentColors());
    }

    /**
     * The theme's main colour, plain.
     */
    public static Drawable getThemeColor() {
        return new ColorDrawable(currentColors()[0]);
    }

    /**
     * Draws the view into a new width x height bitmap. With scaleToWidth the view keeps its
     * aspect ratio: it is scaled so its width fills the bitmap, and its top part is kept; without
     * it the view is stretched to fill both sides. A view not laid out yet gives a white bitmap.
     */
    public static Bitmap captureView(View view, int width, int height, boolean scaleToWidth, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            float scaleX = (float) width / view.getWidth();
            float scaleY = scaleToWidth ? scaleX : (float) height / view.getHeight();
            canvas.scale(scaleX, scaleY);
            // A scrolled view (a web page) draws its content at its scroll offset.
            canvas.translate(-view.getScrollX(), -view.getScrollY());
            view.draw(canvas);
        }
        return bitmap;
    }
}

/*
 * Shows long-duration snackbars with white text. A snackbar holds either a plain message from a
 * string or resource, or a message with an action button whose click runs a SnackbarAction
 * callback.
 */
package com.melritix.browser.app.helper;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.mobile.web.browser.R;
import com.melritix.browser.app.App;

public class SnackbarUtils {

    static {
        new Handler();
    }

    /**
     * Callback run when the snackbar's action button is tapped.
     */
    public interface SnackbarAction {
        void onAction();
    }

    private static void showSnackbar(Snackbar snackbar) {
        showSnackbarWithFlag(snackbar, true);
    }

    private static void showSnackbarWithFlag(Snackbar snackbar, boolean allowFlag) {
        snackbar.show();
    }

    public static void showTextResource(View view, int textResourceId) {
        Snackbar snackbar = Snackbar.make(view, textResourceId, Snackbar.LENGTH_LONG);
        snackbar.setTextColor(Color.WHITE);
        showSnackbar(snackbar);
        snackbar.show();
    }

    public static void showText(View view, String text) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        snackbar.setTextColor(Color.WHITE);
        showSnackbar(snackbar);
        snackbar.show();
    }

    public static void showActionResource(View view, int textResourceId, int actionResourceId, SnackbarAction action) {
        // Resolves the text resource with the application context, then passes it to showAction.
        showAction(view, App.getContext().getString(textResourceId), actionResourceId, action);
    }

    public static void showAction(View view, String text, int actionResourceId, final SnackbarAction action) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
        // The action label comes from a resource id, and the click is forwarded to action, which
        // must be non-null or the click throws; Snackbar dismisses itself after the click.
        snackbar.setAction(actionResourceId, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action.onAction();
            }
        });
        snackbar.show();
    }
}

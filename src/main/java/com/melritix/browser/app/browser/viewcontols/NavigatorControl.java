/*
 * Shows back and forward arrow buttons and forwards taps to a NavigationCallback. The constructor
 * binds the buttons, reads the isTablet resource and tints both arrows. updateVisibility then
 * decides from the tab count whether the bar is shown, and setButtonsEnabled updates the arrows
 * only while the bar is shown.
 */
package com.melritix.browser.app.browser.viewcontols;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobile.web.browser.R;
import com.melritix.browser.app.helper.MiscHelper;

public class NavigatorControl {

    public View root;

    @BindView(R.id.btnNavigationBack)
    public ImageButton btnNavigationBack;

    @BindView(R.id.btnNavigationForward)
    public ImageButton btnNavigationForward;

    /**
     * Read in applyColors during construction, so it is set before updateVisibility can run.
     */
    private boolean isTablet;

    private NavigationCallback callback;

    public interface NavigationCallback {
        void onShown();
        void goForward();
        void goBack();
    }

    public NavigatorControl(ViewGroup root, NavigationCallback callback) {
        this.root = root;
        ButterKnife.bind(this, root);
        this.callback = callback;
        applyColors();
    }

    private void applyColors() {
        isTablet = root.getResources().getBoolean( R.bool.isTablet);
        MiscHelper.tintStateIcons(btnNavigationBack,
                root.getResources().getColor(R.color.black),
                root.getResources().getColor(R.color.inactiveText));
        MiscHelper.tintStateIcons(btnNavigationForward,
                root.getResources().getColor(R.color.black),
                root.getResources().getColor(R.color.inactiveText));

    }

    public void updateVisibility(int tabsCount) {
        // On a phone the bar is shown only with exactly two tabs, so three tabs hide it. A tablet
        // always shows it, and onShown fires on every call that leaves the bar visible.
        if (!isTablet && tabsCount != 2) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            callback.onShown();
        }
    }

    public void setButtonsEnabled(boolean enableBack, boolean enableFwd) {

        // Nothing is applied while the bar is hidden, so any states sent then are dropped.
        if(root.getVisibility() == View.GONE) return;

        if (btnNavigationBack.isEnabled() != enableBack) {
            btnNavigationBack.setEnabled( enableBack );
        }

        if (btnNavigationForward.isEnabled() != enableFwd) {
            btnNavigationForward.setEnabled( enableFwd );
        }

    }

    @OnClick
    public void onBackArrowClick() {
        callback.goBack();
    }

    @OnClick
    public void onForwardArrowClick() {
        callback.goForward();
    }

}

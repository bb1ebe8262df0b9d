/*
 * Shows the browser menu in a ListPopupWindow anchored to an image button, and tracks whether a
 * menu is open through popupWindow. The constructor hands the activity to a MenuItemBuilder as its
 * actions, so the activity must implement BrowserActions. It also registers this presenter as the
 * view the builder dismisses or reopens. toggle, onTouchOutside and hideIfShowing let the host
 * open or close the menu, and each of them checks popupWindow for null to decide.
 */
package com.melritix.browser.app.browser.menu;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;
import com.melritix.browser.app.browser.adapter.MenuItemAdapter;
import com.melritix.browser.app.helper.ScreenHelper;

public class PopupMenuPresenter implements MenuView {

    /**
     * Negative, so the popup is shifted up by 40 dp from its anchored position.
     */
    private static final int VERTICAL_OFFSET = -ScreenHelper.dpToPx(40);
    private static final int ELEVATION = ScreenHelper.dpToPx(1);
    private static final int MAX_WIDTH = ScreenHelper.dpToPx(250);
    private ListPopupWindow popupWindow;
    private ImageButton anchorView;
    private MenuProvider menuProvider;
    private MenuItemAdapter adapter;

    public PopupMenuPresenter(Activity context, ImageButton anchor) {
        anchorView = anchor;
        menuProvider = new MenuItemBuilder();
        menuProvider.setActions(context);
        menuProvider.setView(this);
    }

    private void showMenu(boolean isPage) {
        showAt(isPage, 0);

    }

    @Override
    public void dismiss() {
        hidePopup();
    }

    @Override
    public void show(boolean isPage, int type, float y) {
        // Each call builds a fresh window and adapter from the provider without dismissing any
        // earlier window, which is why row clicks go through dismiss first.
        popupWindow = new ListPopupWindow(anchorView.getContext());
        adapter = new MenuItemAdapter(anchorView.getContext(), menuProvider.buildItems(isPage, type));
        popupWindow.setAnchorView(anchorView);
        popupWindow.setAdapter(adapter);
        // A y of 0 means the menu was opened from the button. Otherwise the tapped row's Y is
        // added, e.g. y 300 with an offset of -120 px gives 180.
        if (y == 0) {
            popupWindow.setVerticalOffset(VERTICAL_OFFSET);
        } else {
            popupWindow.setVerticalOffset((int)(y + VERTICAL_OFFSET));
        }
        popupWindow.setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.primary_background_light));
        popupWindow.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
        // A dismiss from outside (touch, Back) clears the state too, unless a newer popup replaced this one.
        final ListPopupWindow window = popupWindow;
        popupWindow.setOnDismissListener(() -> { if (popupWindow == window) popupWindow = null; });
        // Width is 62% of the screen, capped at MAX_WIDTH; e.g. a 1080 px screen gives 669, which
        // the cap lowers if MAX_WIDTH is smaller.
        int maxWidth = (int) (ScreenHelper.getScreenWidth() * 0.62f);
        maxWidth = Math.min(maxWidth, MAX_WIDTH);
        popupWindow.setWidth(maxWidth);
        popupWindow.show();
        // The list view exists only after show(), so elevation is set afterwards, and only on
        // Lollipop or later, where views support elevation.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.getListView().setElevation(ELEVATION);
        }
    }

    public void toggle(boolean isPage) {
        if (popupWindow != null) {
            hidePopup();
        } else {
            showMenu(isPage);
        }
    }

    /**
     * @return true if hid and shouldn't propagate.
     */
    public boolean onTouchOutside(MotionEvent event) {
        if (popupWindow == null) return false;
        Rect rect = new Rect();
        anchorView.getHitRect(rect);
        // A touch inside the anchor's bounds returns false and leaves the popup open, so the event
        // keeps propagating to the anchor.
        if (!rect.contains((int) event.getX(), (int) event.getY())) {
            hidePopup();
            return true;
        }
        return false;
    }

    public void hidePopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Cleared even if the dismiss listener already did so, so isShowing turns false at once.
        popupWindow = null;

    }

    public boolean isShowing() {
        return popupWindow != null;
    }

    public boolean hideIfShowing() {
        if (popupWindow != null) {
            hidePopup();
            return true;
        }
        return false;
    }

    public void showAt(boolean isPage, int type) {
        show(isPage, type, 0);
    }

}

/*
 * Switches a screen between its main content and a group menu by toggling the visibility of two
 * containers. inflateMenu fills the menu container with either the new-group or the edit-group
 * layout and binds its buttons, whose clicks go to a TabMenuListener. showMenu records which group
 * is open, so that delete can report that group.
 */
package com.melritix.browser.app.browser.tabs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.mobile.web.browser.R;

public class TabMenuController {

    public interface TabMenuListener {
        void onRenameRequested();
        void onCancelRequested();
        void onSaveRequested();
        void onDeleteRequested(String group);
    }

    /**
     * Set only by showMenu, so a new-group menu opened straight through inflateMenu keeps whatever
     * group was last shown.
     */
    private String currentGroup;

    private ViewGroup menuContainer;
    private ViewGroup mainContainer;

    private TabMenuListener listener;

    public TabMenuController(ViewGroup menuContainer, ViewGroup mainContainer, TabMenuListener listener) {
        this.menuContainer = menuContainer;
        this.mainContainer = mainContainer;
        this.listener = listener;
    }

    public void showMainView() {
        menuContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
    }

    public void showMenu(String groupName) {
        currentGroup = groupName;
        inflateMenu(false);
    }

    /**
     * Clears the old menu first so that repeated calls do not stack layouts. Every inflate binds
     * this controller again to the new views.
     */
    public void inflateMenu(boolean isNewGroup) {
        menuContainer.removeAllViews();
        if(isNewGroup) {
            ButterKnife.bind(TabMenuController.this, LayoutInflater.from(menuContainer.getContext())
                    .inflate(R.layout.new_group_tab_menu, menuContainer, true));

        } else {
            ButterKnife.bind(TabMenuController.this, LayoutInflater.from(menuContainer.getContext())
                    .inflate(R.layout.edit_group_tab_menu, menuContainer, true));
        }
        menuContainer.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.GONE);
    }

    @OnClick
    @Optional
    public void onCancelPressed() {
        listener.onCancelRequested();
    }

    @OnClick
    @Optional
    public void onDeletePressed() {
        listener.onDeleteRequested(currentGroup);
    }

    @OnClick
    @Optional
    public void onRenamePressed() {
        listener.onRenameRequested();
    }

    @OnClick
    @Optional
    public void onSavePressed() {
        listener.onSaveRequested();
    }
}

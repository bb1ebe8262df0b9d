/*
 * Opens a list dialog when a select row is clicked, giving it the row's options, the stored index
 * and the row title, and sends the choice back through a ListSelectItemListener that wraps this
 * object.
 */
package com.melritix.browser.app.settings;

import android.view.View;

import com.melritix.browser.app.helper.dialogs.ListSelectDialog;

import java.util.List;

class ListSelectClickListener implements View.OnClickListener {
    final List options;
    final ListSelectDialog.OptionSelectListener listener;
    final SettingsBuilder.SelectedIndexProvider selectedIndexProvider;
    final SettingItem item;
    final SettingsBuilder builder;

    ListSelectClickListener(SettingsBuilder builder, SettingsBuilder.SelectedIndexProvider selectedIndexProvider, List options, ListSelectDialog.OptionSelectListener listener, SettingItem item) {
        this.builder = builder;
        this.selectedIndexProvider = selectedIndexProvider;
        this.options = options;
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Read at click time rather than at construction, so the dialog preselects the latest
        // stored value.
        int index = selectedIndexProvider.getSelectedIndex();
        new ListSelectDialog(builder.container, options, index, new ListSelectItemListener(this)).setTitle(item.title);
    }
}

/*
 * Handles a choice in the list dialog: the row's own listener stores the index first, then the row
 * summary becomes the chosen option string and the builder's callbacks receive the updated item.
 */
package com.melritix.browser.app.settings;

import com.melritix.browser.app.helper.dialogs.ListSelectDialog;

class ListSelectItemListener implements ListSelectDialog.OptionSelectListener {
    final ListSelectClickListener clickListener;

    ListSelectItemListener(ListSelectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSelected(int index) {
        clickListener.listener.onSelected(index);

        clickListener.item.summary = (String)
                clickListener.options.get(index);
        clickListener.builder.callbacks.onSettingItemClick(clickListener.item);
    }
}

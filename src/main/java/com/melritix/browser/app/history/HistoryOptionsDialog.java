package com.melritix.browser.app.history;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.web.browser.R;
import com.melritix.browser.app.helper.OptionsDialog;
import com.melritix.browser.app.helper.TextHelper;
import com.melritix.browser.app.model.Record;

/**
 * Options menu for one history record. The constructor builds and shows it, so creating one is
 * enough.
 */
public class HistoryOptionsDialog extends OptionsDialog {
  private Record record;
  private AlertDialog menuDialog;
  private ItemActionListener listener;

  public HistoryOptionsDialog(
      ViewGroup container,
      Record record,
      ItemActionListener listener
  ) {
    super(container);
    this.listener = listener;
    this.record = record;
    buildMenu();
  }

  private void dismissMenu() {
    menuDialog.dismiss();
  }

  private Context getDialogContext() {
    return container.getContext();
  }

  private void buildMenu() {
    // The header shows the title, or the URL when the title is empty.
    tvTitle.setText(
        TextHelper.isEmpty(record.getTitle())
            ? record.getUrl()
            : record.getTitle()
    );
    // Handles the result of a click on the first option.
    addOption(titleView, getDialogContext().getString(
        R.string.open_new_tab_menu),
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Forward the click
            listener.onOpenInNewTab(record);
            // Dismiss the menu
            dismissMenu();
          }
        });

    // Handles the result of a click on the second option.
    addOption(titleView, getDialogContext().getString(
        R.string.open_new_private_tab_menu),
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Forward the click
            listener.onOpenInPrivateTab(record);
            // Dismiss the menu
            dismissMenu();
          }
        });


    addOption(titleView, getDialogContext().getString(R.string.copy_address),
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Forward the click
            listener.onCopyAddress(record);
            // Dismiss the menu
            dismissMenu();
          }
        }
    );


    // Handles the result of a click on the history remove option item.
    addOption(titleView, getDialogContext().getString(R.string.remove_from_history),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Forward the click
            listener.onRemoveFromHistory(record);
            // Dismiss the menu
            dismissMenu();
          }
        }
    );

    // Handles the result of a click on the add to quick links item.
    addOption(titleView, getDialogContext().getString(R.string.add_to_quicklinks),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Forward the click
            listener.onAddToQuickLinks(record);
            // Dismiss the menu
            dismissMenu();
          }
        }
    );


    // Handles the result of a click on the add to home screen item
    addOption(titleView, getDialogContext().getString(R.string.add_to_homescreen),
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            listener.onAddToHomeScreen(record);
            // Dismiss the menu
            dismissMenu();
          }
        }
    );

    // The dialog is created only after every option has been added to titleView.
    AlertDialog.Builder builder = new AlertDialog.Builder(getDialogContext());
    builder.setView(titleView);
    menuDialog = builder.create();
    // Tapping outside closes the menu without calling any listener method.
    menuDialog.setCanceledOnTouchOutside(true);
    menuDialog.show();
  }

  public interface ItemActionListener {
    void onOpenInNewTab(Record record);
    void onOpenInPrivateTab(Record record);
    void onAddToHomeScreen(Record record);
    void onCopyAddress(Record record);
    void onAddToQuickLinks(Record record);
    void onRemoveFromHistory(Record record);
  }
}

/*
 * Wires the buttons of whichever group menu layout was inflated to TabMenuController. The
 * constructor looks up four button ids and attaches a click listener to each one it finds, so a
 * layout that contains only some of the buttons binds just those. unbind detaches those listeners
 * and drops the references.
 */
package com.melritix.browser.app.browser.tabs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.mobile.web.browser.R;

public class TabMenuController_ViewBinding implements Unbinder {

    private TabMenuController target;

    private View cancelView;
    private View saveView;
    private View renameView;
    private View deleteView;

    public TabMenuController_ViewBinding(final TabMenuController target, View source) {
        this.target = target;

        View tempView;
        // findViewById returns null for a button that this layout lacks. That button is then
        // skipped, and its field stays null for unbind.
        tempView = source.findViewById(R.id.llCancel);
        if (tempView != null) {
            cancelView = tempView;
            // DebouncingOnClickListener drops rapid repeat clicks, so a double tap triggers the
            // action only once.
            tempView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onCancelPressed();
                }
            });
        }

        tempView = source.findViewById(R.id.llSave);
        if (tempView != null) {
            saveView = tempView;
            tempView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onSavePressed();
                }
            });
        }
        tempView = source.findViewById(R.id.llRename);
        if (tempView != null) {
            renameView = tempView;
            tempView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onRenamePressed();
                }
            });
        }
        tempView = source.findViewById(R.id.llDelete);
        if (tempView != null) {
            deleteView = tempView;
            tempView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onDeletePressed();
                }
            });
        }
    }

    @Override
    public void unbind() {
        TabMenuController target = this.target;
        // The first unbind nulls target, so calling unbind a second time throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {

            this.target = null;

            // Only the views found at bind time are non-null here, so only those have their
            // listeners removed.
            if (cancelView != null) {
                cancelView.setOnClickListener(null);
                cancelView = null;
            }
            if (saveView != null) {
                saveView.setOnClickListener(null);
                saveView = null;
            }
            if (renameView != null) {
                renameView.setOnClickListener(null);
                renameView = null;
            }
            if (deleteView != null) {
                deleteView.setOnClickListener(null);
                deleteView = null;
            }
        }
    }
}

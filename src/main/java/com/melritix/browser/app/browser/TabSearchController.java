package com.melritix.browser.app.browser;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobile.web.browser.R;

/**
 * Search field over the tab grid. Every text change is reported as the query (an empty text means
 * no filter); back clears the query and closes the field; delete clears the text and keeps the
 * field open.
 */
public class TabSearchController {

    public interface TabSearchListener {
        /**
         * The host passes the query to the visible page's TabItemController.updateEmptyView.
         */
        void onTabSearchQuery(String query);

        void onTabSearchClosed();
    }

    @BindView(R.id.etSearchField)
    public EditText etSearchField;

    @BindView(R.id.llSearchField)
    public ViewGroup llSearchField;

    @BindView(R.id.ivSearchBack)
    public ImageButton ivSearchBack;

    @BindView(R.id.ivSearchDelete)
    public ImageButton ivSearchDelete;

    private TabSearchListener listener;

    /**
     * root must hold the four ids bound above.
     */
    public TabSearchController(View root, TabSearchListener listener) {
        this.listener = listener;
        ButterKnife.bind(this, root);
        etSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete button shows only while there is text to delete.
                ivSearchDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                TabSearchController.this.listener.onTabSearchQuery(s.toString());
            }
        });
        ivSearchDelete.setVisibility(View.INVISIBLE);
    }

    public boolean isShowing() {
        return llSearchField.getVisibility() == View.VISIBLE;
    }

    public void show() {
        llSearchField.setVisibility(View.VISIBLE);
        etSearchField.requestFocus();
        getInputManager().showSoftInput(etSearchField, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Clears the query first, so the grid lists every tab again, then hides the field.
     */
    public void hide() {
        etSearchField.setText("");
        etSearchField.clearFocus();
        getInputManager().hideSoftInputFromWindow(etSearchField.getWindowToken(), 0);
        llSearchField.setVisibility(View.GONE);
        listener.onTabSearchClosed();
    }

    /**
     * @return true if the field was open and is now closed.
     */
    public boolean hideIfShowing() {
        if (isShowing()) {
            hide();
            return true;
        }
        return false;
    }

    private InputMethodManager getInputManager() {
        return (InputMethodManager) etSearchField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @OnClick(R.id.ivSearchBack)
    public void ivSearchBackClick() {
        hide();
    }

    @OnClick(R.id.ivSearchDelete)
    public void ivSearchDeleteClick() {
        etSearchField.setText("");
    }
}

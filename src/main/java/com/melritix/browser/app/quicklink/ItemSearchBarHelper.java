/*
 * Wraps a search bar's text field and clear button and reports two things to a SearchBarListener:
 * every text change and every submit. The clear button fades in only while the field holds text. A
 * Done action or an Enter key submits the current text.
 */
package com.melritix.browser.app.quicklink;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobile.web.browser.R;
import com.melritix.browser.app.helper.ViewFadeToggle;
import com.melritix.browser.app.helper.MiscHelper;

public class ItemSearchBarHelper {
    @BindView(R.id.ivcrossIcon)
    public ImageButton ivcrossIcon;
    @BindView(R.id.tvInput)
    public EditText tvInput;
    /**
     * Created in setupListeners; updateClearButton dereferences it, so the constructor has to run
     * setupListeners first.
     */
    private ViewFadeToggle clearButtonState;
    private SearchBarListener listener;

    public ItemSearchBarHelper(ViewGroup searchBar, final SearchBarListener listener) {
        // Binding has to happen before setupListeners, which reads ivcrossIcon and tvInput.
        ButterKnife.bind(this, searchBar);
        this.listener = listener;
        setupListeners();
        updateClearButton();
    }

    private void updateClearButton() {
        // An empty field hides the clear button, and any single character shows it.
        boolean visible = tvInput.getText().length() > 0;
        clearButtonState.setVisible(visible);
    }

    private void submitSearch() {
        listener.onSearchSubmitted(tvInput.getText().toString());
    }

    private void setupListeners() {
        MiscHelper.tintImage(ivcrossIcon, ivcrossIcon.getContext().getResources().getColor(R.color.iconColor));
        clearButtonState = new ViewFadeToggle(ivcrossIcon, tvInput);

        tvInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, including the setText("") from the clear button, so
                // clearing both hides the button and reports an empty query.
                updateClearButton();
                listener.onQueryChanged(tvInput.getText().toString());
            }
        });

        tvInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this reads as (a non-null Enter key event) or the
                // IME Done action.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    submitSearch();
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after submitting.
                return false;
            }
        });
    }

    @OnClick(R.id.ivcrossIcon)
    public void onClickCross() {
        // Clearing goes through the TextWatcher, which updates the button and notifies the
        // listener.
        tvInput.setText("");
    }

    public interface SearchBarListener {
        void onSearchSubmitted(String url);

        void onQueryChanged(String text);
    }
}

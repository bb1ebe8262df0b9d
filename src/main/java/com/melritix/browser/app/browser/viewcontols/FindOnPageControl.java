/*
 * Drives a find-in-page bar: user input goes out through FindOnPageCallback, and match results
 * come back through setMatchCount or setMatchPosition, which update the counter text. The text
 * watcher is attached only between show and hide, so typing reports each new query only while the
 * bar is open. hide clears the field, hides the counter and tells the callback. The Up, Down and
 * Back buttons are wired to the three click handlers by the generated binding class.
 */
package com.melritix.browser.app.browser.viewcontols;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobile.web.browser.R;

public class FindOnPageControl {

    public ViewGroup root;

    @BindView(R.id.etFind)
    public EditText etFind;

    @BindView(R.id.tvFoundCounter)
    public TextView tvFoundCounter;

    private FindOnPageCallback callback;
    /**
     * Created once in setupListeners and reused, so show and hide add and remove the same
     * instance.
     */
    private TextWatcher textWatcher;

    public interface FindOnPageCallback {
        void onQueryChanged(String query);
        void onNavigate(boolean down);
        void onClosed();
        void onNameFocused(EditText e);
    }

    public FindOnPageControl(ViewGroup root, FindOnPageCallback callback) {
        this.root = root;
        this.callback = callback;
        ButterKnife.bind(this, root);
        setupListeners();
    }

    private void setupListeners() {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // consumes clicks on the bar
            }
        });
        etFind.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // keyEvent is null for plain IME actions, hence the check before reading its key
                // code; either a hardware Enter or the Search action triggers the callback.
                if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || i == EditorInfo.IME_ACTION_SEARCH) {
                    callback.onNameFocused( etFind );
                }
                return false;
            }
        });

        textWatcher  = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Sends the whole current text of the field, not just the changed range.
                callback.onQueryChanged(etFind.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    public EditText getEtFind() {
        return etFind;
    }

    public void hide() {
        root.setVisibility(View.GONE);
        // The watcher is removed before the field is cleared, so clearing does not report an empty
        // query to the callback.
        etFind.removeTextChangedListener(textWatcher);
        etFind.setText("");
        if(callback != null) {
            callback.onClosed();
        }
        tvFoundCounter.setVisibility(View.GONE);
    }

    public boolean hideIfShowing() {
        // Returns true only when the bar was visible and has now been hidden; otherwise nothing
        // changes.
        if(root.getVisibility() == View.VISIBLE) {
            hide();
            return true;
        } else {
            return false;
        }
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
        etFind.addTextChangedListener(textWatcher);
    }

    public void setMatchCount(int matchCount) {
        // A count of zero or less hides the counter instead of showing "0 matches".
        if(matchCount <= 0) {
            tvFoundCounter.setVisibility(View.GONE);
        } else {
            tvFoundCounter.setVisibility(View.VISIBLE);
            tvFoundCounter.setText(matchCount + " matches");
        }
    }

    public void setMatchPosition(int position, int totalMatchCount) {
        if(totalMatchCount <= 0) {
            tvFoundCounter.setVisibility(View.GONE);
        } else {
            tvFoundCounter.setVisibility(View.VISIBLE);
            // position is zero-based, and the int addition runs before string concatenation, so
            // position 0 of 5 shows "1 of 5".
            tvFoundCounter.setText(position + 1 + " of " + totalMatchCount);
        }
    }

    @OnClick
    public void onBtnBackClicked() {
        hide();
    }

    @OnClick
    public void onBtnDownClicked() {
        callback.onNavigate(true);
    }

    @OnClick
    public void onBtnUpClicked() {
        callback.onNavigate(false);
    }
}

package com.melritix.browser.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Address field that starts unfocusable, so the page keeps the focus and no keyboard opens on its
 * own. The first touch reports onPreFocus; when the finger lifts, onFocusReady lets the listener
 * make the field focusable, and the field then takes the focus and opens the keyboard.
 */
public class SearchView extends AppCompatEditText {

    public interface OnPreFocusListener {
        void onPreFocus();

        void onFocusReady();
    }

    private OnPreFocusListener preFocusListener;

    public SearchView(Context context) {
        super(context);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusable(false);
        setFocusableInTouchMode(false);
        setCursorVisible(false);
    }

    public void setOnPreFocusListener(OnPreFocusListener listener) {
        preFocusListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches while the field is still unfocusable go to the listener.
        if (!isFocusable() && preFocusListener != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                preFocusListener.onPreFocus();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                preFocusListener.onFocusReady();
                if (isFocusable() && requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
        return super.onTouchEvent(event);
    }
}

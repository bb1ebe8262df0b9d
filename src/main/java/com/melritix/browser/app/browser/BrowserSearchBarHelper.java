/*
 * Drives the browser's address and search bar, keeping the clear-or-refresh button, the
 * lock-or-search icon, the mic and a gradient in step with the typed text and the page state that
 * SearchBarListener reports. The views are bound from the given layout; setupViews then loads the
 * tinted drawables, seeds the view tags and installs the text, focus, click and editor listeners,
 * and updateSearchState sets the first state. View tags carry state: ivcrossIcon's Boolean is true
 * for the cancel drawable and false for refresh, ivsearchIcon's int is 1 for search, 2 for lock
 * and 3 for hidden, and tvInput's tag marks text written back by code. Searches go out through
 * onSearchSubmitted and typing through onTextEdited.
 */
package com.melritix.browser.app.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobile.web.browser.R;
import com.melritix.browser.app.common.VoiceSearchHelper;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.helper.ScreenHelper;
import com.melritix.browser.app.view.SearchView;

public class BrowserSearchBarHelper {

    /**
     * Marker placed on tvInput's tag while the URL is written back, so that afterTextChanged can
     * tell that change apart from typing.
     */
    private static final Object restoreTag = new Object();

    private static final int iconPaddingWide = ScreenHelper.dpToPx(30);

    private static final int iconPaddingNarrow = ScreenHelper.dpToPx(33);

    private static final int paddingNarrow = ScreenHelper.dpToPx(8);

    @BindView(R.id.tvInput)
    public SearchView tvInput;

    @BindView(R.id.ivcrossIcon)
    public ImageButton ivcrossIcon;

    @BindView(R.id.ivSearchIcon)
    public ImageButton ivsearchIcon;

    @BindView(R.id.ivMic)
    public ImageButton ivMic;

    @BindView(R.id.vGradient)
    public View vGradient;

    private SearchBarListener listener;

    private Activity activity;

    private View anchorView;

    private VoiceSearchHelper voiceSearchHelper;

    private Drawable cancelDrawable;

    private Drawable refreshDrawable;

    private Drawable searchIconDrawable;

    private Drawable lockDrawable;

    private Drawable micDrawable;

    /**
     * When true, showClearIcon always shows the cancel drawable, whatever isLoading reports.
     */
    boolean suppressed = false;

    /**
     * setupViews must run before updateSearchState, which reads the tags and drawables that
     * setupViews creates.
     */
    public BrowserSearchBarHelper(Activity activity, RelativeLayout view, View anchorView, SearchBarListener listener) {
        ButterKnife.bind(this, view);

        this.listener = listener;
        this.activity = activity;
        this.anchorView = anchorView;

        setupViews();
        updateSearchState();
    }

    /**
     * One-shot flag: the next updateSearchState leaves the voice popup open instead of dismissing
     * it, then clears the flag.
     */
    private boolean skipNextUpdate = false;

    public void skipNextUpdate() {
        skipNextUpdate = true;
    }

    private void updateSearchState() {
        if (skipNextUpdate) {
            skipNextUpdate = false;
        } else {
            voiceSearchHelper.dismissPopup();
        }

        // For example, text "abc" shows the cross icon, hides the mic and shows the gradient;
        // empty text hides both icons, lets VoiceSearchHelper show the mic, and removes the
        // gradient.
        if (tvInput.getText().length() > 0) {
            showClearIcon();
            vGradient.setVisibility(View.VISIBLE);
        } else {
            showNoQueryState();
            vGradient.setVisibility(View.GONE);
        }
    }

    private void submitSearch() {
        voiceSearchHelper.dismissPopup();
        listener.onSearchSubmitted(tvInput.getText().toString());
    }

    private void showNoQueryState() {
        ivsearchIcon.setVisibility(View.GONE);
        ivcrossIcon.setVisibility(View.GONE);
        // The boolean result picks the right padding of tvInput: iconPaddingWide when the mic is
        // shown, otherwise paddingNarrow.
        boolean visible = voiceSearchHelper.setMicVisibility(View.VISIBLE);

        // Marks the icon as hidden, so that a later updateTrailingIcon for a secure or reloadable
        // page passes its tag check and reapplies the icon and padding.
        ivsearchIcon.setTag(3);
        tvInput.setPadding(paddingNarrow, 0, visible ? iconPaddingWide : paddingNarrow, 0);
    }

    private void showClearIcon() {
        if (suppressed) {
            ivcrossIcon.setImageDrawable(cancelDrawable);
            ivcrossIcon.setTag(true);
        } else {
            if (!listener.isLoading()) {
                // Outside suppression the drawable follows isLoading: refresh while loading,
                // cancel otherwise; the tag check skips resetting a drawable that is already
                // shown.
                if (!(boolean) ivcrossIcon.getTag()) {
                    ivcrossIcon.setImageDrawable(cancelDrawable);
                    ivcrossIcon.setTag(true);
                }
            } else {
                if ((boolean) ivcrossIcon.getTag()) {
                    ivcrossIcon.setImageDrawable(refreshDrawable);
                    ivcrossIcon.setTag(false);
                }
            }
        }
        ivcrossIcon.setVisibility(View.VISIBLE);
        voiceSearchHelper.setMicVisibility(View.GONE);

        updateTrailingIcon();
    }

    private void updateTrailingIcon() {
        // A secure page wins over a reloadable one; comparing the tag first avoids resetting the
        // drawable and padding when the state is unchanged.
        if (listener.isSecure()) {
            if ((int) ivsearchIcon.getTag() != 2) {
                ivsearchIcon.setVisibility(View.VISIBLE);
                ivsearchIcon.setImageDrawable(lockDrawable);
                ivsearchIcon.setTag(2);
                tvInput.setPadding(iconPaddingNarrow, 0, iconPaddingWide, 0);
            }
        } else if (listener.isReloadable()) {
            if ((int) ivsearchIcon.getTag() != 1) {
                ivsearchIcon.setVisibility(View.VISIBLE);
                ivsearchIcon.setImageDrawable(searchIconDrawable);
                ivsearchIcon.setTag(1);
                tvInput.setPadding(iconPaddingNarrow, 0, iconPaddingWide, 0);
            }
        } else {
            if ((int) ivsearchIcon.getTag() != 3) {
                ivsearchIcon.setVisibility(View.GONE);
                ivsearchIcon.setTag(3);
                tvInput.setPadding(paddingNarrow, 0, iconPaddingWide, 0);
            }
        }
    }

    private void setupViews() {

        // Seeds the Boolean tag that showClearIcon, onResume and the click handlers cast without a
        // null check.
        ivcrossIcon.setTag(true);

        searchIconDrawable = ivcrossIcon.getContext().getResources().getDrawable(R.drawable.ic_search_black_24dp);
        lockDrawable = ivcrossIcon.getContext().getResources().getDrawable(R.drawable.ic_lock_black_18dp);

        MiscHelper.tintDrawable(searchIconDrawable, ivsearchIcon.getContext().getResources().getColor(R.color.iconColor));
        MiscHelper.tintDrawable(lockDrawable, ivsearchIcon.getContext().getResources().getColor(R.color.green_https));
        ivsearchIcon.setVisibility(View.GONE);
        ivsearchIcon.setTag(3);

        cancelDrawable = ivcrossIcon.getContext().getResources().getDrawable(R.drawable.ic_cancel_black_24dp);
        refreshDrawable = ivcrossIcon.getContext().getResources().getDrawable(R.drawable.ic_refresh_black_24dp);
        micDrawable = ivcrossIcon.getContext().getResources().getDrawable(R.drawable.new_5pd_ic_mic_black_24dp);

        MiscHelper.tintDrawable(cancelDrawable, ivcrossIcon.getContext().getResources().getColor(R.color.iconColor));
        MiscHelper.tintDrawable(refreshDrawable, ivcrossIcon.getContext().getResources().getColor(R.color.iconColor));
        MiscHelper.tintDrawable(micDrawable, ivcrossIcon.getContext().getResources().getColor(R.color.iconColor));

        tvInput.setHighlightColor(ContextCompat.getColor(tvInput.getContext(), R.color.blue_300));
        ivMic.setImageDrawable(micDrawable);

        // Created after ivMic gets its drawable. The constructor's updateSearchState needs
        // voiceSearchHelper to be non-null.
        voiceSearchHelper = new VoiceSearchHelper(activity, tvInput, ivMic, anchorView);

        tvInput.setOnPreFocusListener(new SearchView.OnPreFocusListener() {
            @Override
            public void onPreFocus() {

            }

            @Override
            public void onFocusReady() {
                // Focusability and the cursor are turned on only once SearchView reports that
                // focus is ready.
                tvInput.setFocusable(true);
                tvInput.setFocusableInTouchMode(true);
                tvInput.setCursorVisible(true);
            }
        });

        tvInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivcrossIcon.getTag() != null) {
                    if (!(boolean) ivcrossIcon.getTag()) {
                        ivcrossIcon.setImageDrawable(cancelDrawable);
                        ivcrossIcon.setTag(true);
                    }
                }
            }
        });

        tvInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A null tag means the user typed, so the listener hears the edit; a restore
                // carries restoreTag and is not reported.
                if (tvInput.getTag() == null) {
                    listener.onTextEdited(tvInput.getText().toString());
                }
                // Clearing the marker here means that only the one setText made during the restore
                // is ignored.
                if (tvInput.getTag() != null && tvInput.getTag() == restoreTag) {
                    tvInput.setTag(null);
                }
                updateSearchState();
            }
        });

        tvInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus writes the current URL back under restoreTag, and the
                // afterTextChanged it triggers then sets the gradient again according to the text
                // length.
                vGradient.setVisibility(hasFocus ? View.INVISIBLE : View.VISIBLE);
                if (hasFocus) {
                    ivcrossIcon.setImageDrawable(cancelDrawable);
                    ivcrossIcon.setTag(true);
                }
                if (!hasFocus) {

                    tvInput.setTag(restoreTag);
                    tvInput.setText(listener.getCurrentUrl());

                    ScreenHelper.hideKeyboardFromToken(activity, tvInput.getWindowToken());
                }
            }
        });

        tvInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either a hardware Enter key event or the IME search action submits the text;
                // returning false still lets the TextView apply its own handling.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                }
                return false;
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        voiceSearchHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void onResume() {
        // Swaps the cancel drawable for the refresh one on resume and then re-evaluates the lock
        // or search icon.
        if ((boolean) ivcrossIcon.getTag()) {
            ivcrossIcon.setImageDrawable(refreshDrawable);
            ivcrossIcon.setTag(false);
        }
        updateTrailingIcon();
    }

    public void updateVoiceAvailability(boolean available) {
        voiceSearchHelper.updateAvailability(available);
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    @OnClick(R.id.ivcrossIcon)
    public void onClickCross() {
        // A false tag means the refresh drawable is shown, so the tap goes to onCancelSearch;
        // otherwise the text is cleared, which reaches afterTextChanged with a null tag and is
        // reported as an empty edit.
        if (ivcrossIcon.getTag() != null) {
            if (!(boolean) ivcrossIcon.getTag()) {
                listener.onCancelSearch();
                return;
            }
        }

        tvInput.setText("");
    }

    @OnClick(R.id.ivSearchIcon)
    public void onClickSearch() {
        submitSearch();
    }

    public interface SearchBarListener {
        void onSearchSubmitted(String text);

        boolean isLoading();

        boolean isSecure();

        String getCurrentUrl();

        void onTextEdited(String text);

        void onCancelSearch();

        boolean isReloadable();
    }

    /**
     * Recomputes the icons and gradient from the current text and listener state, and dismisses
     * the voice popup unless skipNextUpdate was called first.
     */
    public void refresh() {
        updateSearchState();
    }
}

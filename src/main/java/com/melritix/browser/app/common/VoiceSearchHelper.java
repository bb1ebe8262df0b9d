/*
 * Connects a microphone button to the platform speech recognizer and writes the recognized text
 * into a search field. A mic click builds a recognizer intent, which exists only when voice input
 * is enabled in settings and some app can handle it, and starts it with request code 1234; the
 * owning activity must pass its results to onActivityResult. When several phrases come back, a
 * list popup anchored to anchorView lets the user pick one, and a BrowserActivity host is told
 * about dismissal and selection. voiceAvailable and the last requested visibility decide whether
 * the button is shown.
 */
package com.melritix.browser.app.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import com.mobile.web.browser.R;
import com.melritix.browser.app.browser.BrowserActivity;
import com.melritix.browser.app.helper.SnackbarUtils;
import com.melritix.browser.app.settings.SettingsPreferences;

import java.util.ArrayList;
import java.util.List;

public class VoiceSearchHelper {

    private EditText searchInput;
    private ImageView micButton;
    private Activity activity;
    private boolean voiceAvailable;

    private ListPopupWindow popupWindow;

    private View anchorView;
    private int visibility;

    public VoiceSearchHelper(Activity activity, EditText searchInput, ImageView micButton, View anchorView) {
        this.activity = activity;
        this.searchInput = searchInput;
        this.micButton = micButton;
        this.anchorView = anchorView;
        // Availability is computed here and again only in updateAvailability, so a settings change
        // is not seen until that is called.
        this.voiceAvailable = (createRecognizerIntent() != null);
        setupViews();
    }

    private Intent createRecognizerIntent() {
        if (!SettingsPreferences.getInstance().isVoiceInput()) {
            return null;
        }

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, activity.getString(R.string.voice_recognition));

        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            return intent;
        }

        return null;
    }

    private void startVoiceRecognition() {
        Intent intent = createRecognizerIntent();

        if (intent != null) {
            // The same request code is matched in onActivityResult; changing one without the other
            // drops the result.
            activity.startActivityForResult(intent, 1234);
        } else {
            // Both cases, voice input turned off and no app resolving the intent, end in this
            // snackbar.
            SnackbarUtils.showTextResource(searchInput, R.string.no_voice_app);
        }
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> textMatchList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // several matches: let the user pick one from the popup
            if (textMatchList != null && textMatchList.size() > 1) {
                final VoicePopupAdapter adapter = new VoicePopupAdapter(activity, textMatchList);
                adapter.setOnItemSelectedListener(new VoicePopupAdapter.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(String message) {
                        searchInput.setText(message);
                        popupWindow.dismiss();
                        if (activity instanceof BrowserActivity) {
                            ((BrowserActivity) activity).onVoiceResultSelected();
                        }
                    }
                });

                popupWindow.setAdapter(adapter);
                popupWindow.show();
            }

            // This also runs when the popup was just shown, so the field first holds the top match
            // and a later popup choice replaces it.
            if (textMatchList != null && !textMatchList.isEmpty()) {
                if (activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).dismissSearchBar();
                }

                searchInput.setText(textMatchList.get(0));
            }
        }
    }

    public void setupViews() {
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

        // This checks only for an installed recognizer, not the voice input setting, which
        // setMicVisibility handles through voiceAvailable.
        if (activities.size() == 0) {
            micButton.setVisibility(View.GONE);
        }

        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceRecognition();
            }
        });

        // The popup is created here and reused for every result, so onActivityResult depends on
        // setupViews having run, which the constructor ensures.
        popupWindow = new ListPopupWindow(activity);
        popupWindow.setAnchorView(anchorView);
        popupWindow.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
    }

    public void updateAvailability(boolean available) {
        voiceAvailable = createRecognizerIntent() != null;
        setMicVisibility(visibility);
    }

    /**
     * The requested visibility is stored even when the button is hidden, so updateAvailability can
     * reapply it; returns false when voice is unavailable and the button was forced to GONE.
     */
    public boolean setMicVisibility(int visibility) {
        this.visibility = visibility;

        if (!voiceAvailable) {
            micButton.setVisibility(View.GONE);
            return false;
        } else {
            micButton.setVisibility(visibility);
        }

        return true;
    }

}

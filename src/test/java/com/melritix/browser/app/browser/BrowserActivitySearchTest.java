package com.melritix.browser.app.browser;

import static com.melritix.browser.app.browser.BrowserScreenRig.currentTab;
import static com.melritix.browser.app.browser.BrowserScreenRig.finishLoading;
import static com.melritix.browser.app.browser.BrowserScreenRig.idle;
import static com.melritix.browser.app.browser.BrowserScreenRig.popupRow;
import static com.melritix.browser.app.browser.BrowserScreenRig.submit;
import static com.melritix.browser.app.browser.BrowserScreenRig.tap;
import static com.melritix.browser.app.browser.BrowserScreenRig.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.contextmenu.BrowserWebView;
import com.melritix.browser.app.model.quicklink.RecordRepository;
import com.melritix.browser.app.settings.SettingsPreferences;
import com.melritix.browser.app.view.SearchView;
import com.mobile.web.browser.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 1 and 2 of the browser screen: the address bar's submit, and what shows while typing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserScreenRig.ShownListPopupWindow.class)
public class BrowserActivitySearchTest {

    @Rule
    public final TestSupport.StandIns standIns = TestSupport.StandIns.backendAndSearch();

    @Test
    public void submitLoadsTheAddressOrTheEngineSearchAndOnlyANormalTabRecordsHistory() {
        BrowserActivity activity = BrowserScreenRig.start().get();
        SearchView input = activity.findViewById(R.id.tvInput);

        // Blank input shows the load-error text in a snackbar.
        submit(input, "   ");
        assertEquals(activity.getString(R.string.toast_load_error), TestSupport.snackbar(activity));

        submit(input, "example.com/page");
        BrowserWebView web = (BrowserWebView) currentTab(activity);
        assertEquals("http://example.com/page", shadowOf(web).getLastLoadedUrl());
        finishLoading(web);
        assertEquals("http://example.com/page", input.getText().toString());
        assertNotNull(RecordRepository.findRecordByUrl("http://example.com/page"));

        SettingsPreferences.getInstance().setSearchEngine(1);
        submit(input, "cats and dogs");
        // With engine 1 the text goes into a Bing query, with spaces sent as "+".
        assertEquals("https://www.bing.com/search?q=cats+and+dogs", shadowOf(web).getLastLoadedUrl());

        tap(activity.findViewById(R.id.btnMenu));
        // The new private tab is opened from the menu popup, which the ShownListPopupWindow shadow
        // makes tappable.
        tap(popupRow(activity.getString(R.string.new_private_tab)));
        submit(input, "example.org");
        BrowserWebView privateWeb = (BrowserWebView) currentTab(activity);
        assertNotSame(web, privateWeb);
        assertEquals("http://example.org", shadowOf(privateWeb).getLastLoadedUrl());
        finishLoading(privateWeb);
        // The private tab loads the address, but no history record is made for it, even after it
        // finishes loading.
        assertNull(RecordRepository.findRecordByUrl("http://example.org"));
    }

    /** A speech recognizer on the device. */
    private static void installRecognizer() {
        // Registers a resolver entry for ACTION_RECOGNIZE_SPEECH so that a query for that intent
        // finds an activity. The package and class names are used only as labels here.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.speech";
        recognizer.activityInfo.name = "com.example.speech.Recognizer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
    }

    /** A tap on the mic, and the recognizer answers with what it heard. */
    private static void speak(BrowserActivity activity, String... heard) {
        tap(activity.findViewById(R.id.ivMic));
        // Takes the request the mic started, checks that it is a speech request, and answers
        // RESULT_OK with the given phrases as EXTRA_RESULTS in the same order.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(heard))));
        // Runs the work the result posts, so the caller's checks see the filled bar or popup.
        idle();
    }

    @Test
    public void typingShowsMatchingHistoryAndAVoiceResultFillsTheBar() {
        // Two records exist, and only the first has "news" in its address or title.
        RecordRepository.createRecord("https://news.example.com/today", "Today's news", null, System.currentTimeMillis());
        RecordRepository.createRecord("https://weather.example.com/", "Weather", null, System.currentTimeMillis());
        installRecognizer();
        BrowserActivity activity = BrowserScreenRig.start().get();
        SearchView input = activity.findViewById(R.id.tvInput);
        RecyclerView history = activity.findViewById(R.id.historyAdapter);

        type(input, "news");
        assertEquals(View.VISIBLE, history.getVisibility());
        // Typing "news" shows the list with the matching record only.
        assertNull(BrowserScreenRig.findRow(history, "Weather"));
        // Tapping a suggestion hides the list and loads that record's URL in the current tab.
        tap(BrowserScreenRig.row(history, "Today's news"));
        assertEquals(View.GONE, history.getVisibility());
        assertEquals("https://news.example.com/today", shadowOf((BrowserWebView) currentTab(activity)).getLastLoadedUrl());

        // A single spoken result only fills the bar; it is not submitted.
        speak(activity, "weather today");
        assertEquals("weather today", input.getText().toString());
    }

    @Test
    public void ofSeveralSpokenMatchesTheOnePickedIsSearched() {
        installRecognizer();
        BrowserActivity activity = BrowserScreenRig.start().get();
        // With two results, the first fills the bar and the others are offered in a popup.
        speak(activity, "weather today", "whether to day");
        assertEquals("weather today", ((SearchView) activity.findViewById(R.id.tvInput)).getText().toString());
        // Picking the second phrase searches it. No engine is set in this test, so the search goes
        // to Google, with spaces sent as "+".
        tap(popupRow("whether to day"));
        assertEquals("https://www.google.com/search?q=whether+to+day",
                shadowOf((BrowserWebView) currentTab(activity)).getLastLoadedUrl());
    }
}

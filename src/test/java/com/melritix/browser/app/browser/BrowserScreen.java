package com.melritix.browser.app.browser;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.contextmenu.BrowserWebView;
import com.melritix.browser.app.settings.SettingsPreferences;
import com.mobile.web.browser.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test support of the browser-screen tests: the screen started past the tutorial, a URL opened as typed. */
public final class BrowserScreen {

    private BrowserScreen() {
    }

    /** The launcher's start after the tutorial was done, waiting until the first tab shows. */
    public static ActivityController<BrowserActivity> start() {
        return start(null);
    }

    /** The same, started with this intent (a shortcut's, say). */
    public static ActivityController<BrowserActivity> start(android.content.Intent intent) {
        TestSupport.resetEventBus();
        SettingsPreferences.getInstance().markFirstLaunchDone();
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        TestSupport.waitFor("the first tab", () -> currentTab(browser.get()) != null);
        return browser;
    }

    /** The tab on the main screen (a BrowserWebView or a BlankWebView). */
    public static View currentTab(BrowserActivity browser) {
        ViewGroup main = browser.findViewById(R.id.vgMainScreen);
        return main.getChildCount() == 0 ? null : main.getChildAt(0);
    }

    /** Types the text in the address bar and submits it; returns the page tab that loads it. */
    public static BrowserWebView open(BrowserActivity browser, String text) {
        android.widget.TextView input = browser.findViewById(R.id.tvInput);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        return (BrowserWebView) currentTab(browser);
    }

    /** A tap on a link of the page: the engine asks the tab's web client first; true means the tab doesn't load it. */
    public static boolean tapLink(BrowserWebView page, String url) {
        final android.net.Uri uri = android.net.Uri.parse(url);
        boolean handled = shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new android.webkit.WebResourceRequest() {
            @Override public android.net.Uri getUrl() { return uri; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** A tap; the looper then runs, so ButterKnife's debounce lets the next tap through. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the main menu (btnMenu) and taps the row with this title. */
    public static void menu(BrowserActivity browser, int title) {
        tap(browser.findViewById(R.id.btnMenu));
        android.widget.ListView list = org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        String wanted = browser.getString(title);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            android.widget.TextView text = row.findViewById(R.id.tvTitle);
            if (text != null && wanted.contentEquals(text.getText())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu row " + wanted);
    }

    /**
     * Records the calls the tab makes on its page engine (Robolectric's WebView provider does nothing with them),
     * as "method arg1 arg2", in the returned list.
     */
    public static java.util.List<String> recordEngineCalls(BrowserWebView tab) {
        final java.util.List<String> calls = new java.util.ArrayList<>();
        final Object engine = org.robolectric.util.ReflectionHelpers.getField(tab, "mProvider");
        Object recording = java.lang.reflect.Proxy.newProxyInstance(engine.getClass().getClassLoader(),
                engine.getClass().getInterfaces(), (proxy, method, args) -> {
                    StringBuilder call = new StringBuilder(method.getName());
                    if (args != null) for (Object arg : args) call.append(' ').append(arg);
                    calls.add(call.toString());
                    return method.invoke(engine, args);
                });
        org.robolectric.util.ReflectionHelpers.setField(tab, "mProvider", recording);
        return calls;
    }

    /** The title of the confirm dialog (DialogHelper) showing now. */
    public static String dialogTitle() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return ((android.widget.TextView) dialog.findViewById(R.id.tvTitle)).getText().toString();
    }

    /** Taps the confirm dialog's button (DialogHelper's btnDelete: OK, install, allow...). */
    public static void confirm() {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the snackbar showing on the screen, or null. */
    public static String snackbar(android.app.Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View text = screen.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : ((android.widget.TextView) text).getText().toString();
    }

    public static void stop(ActivityController<BrowserActivity> browser) {
        browser.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

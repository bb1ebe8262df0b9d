package com.melritix.browser.app.browser;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.widget.AbsListView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.contextmenu.BrowserWebView;
import com.melritix.browser.app.browser.tabs.Tab;
import com.melritix.browser.app.settings.SettingsPreferences;
import com.melritix.browser.app.view.SearchView;
import com.mobile.web.browser.R;

import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * What the browser-screen tests share: starting BrowserActivity past the first-launch tutorial until its
 * tabs are restored, reading the tab on screen, opening an address as typed, finishing a page load the way
 * the WebView engine reports it, taps and gestures, and the popup lists (main menu) shown for real so their
 * rows can be tapped (with {@code @Config(shadows = BrowserScreenRig.ShownListPopupWindow.class)}).
 */
public final class BrowserScreenRig {

    private BrowserScreenRig() {
    }

    /** Starts the browser as the launcher would, the tutorial already done, and waits for the restored tabs. */
    public static ActivityController<BrowserActivity> start() {
        return start(null);
    }

    /** The same, started with this intent (a shortcut's, say). */
    public static ActivityController<BrowserActivity> start(Intent intent) {
        SettingsPreferences.getInstance().markFirstLaunchDone();
        // A finger is what drives this screen (set before the window is added).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        ViewGroup main = controller.get().findViewById(R.id.vgMainScreen);
        TestSupport.waitFor("the restored tabs", () -> main.getChildCount() > 0);
        return controller;
    }

    public static void stop(ActivityController<BrowserActivity> browser) {
        browser.pause().stop().destroy();
        idle();
    }

    /** The tab on the main screen (a BrowserWebView or a BlankWebView). */
    public static Tab currentTab(BrowserActivity activity) {
        ViewGroup main = activity.findViewById(R.id.vgMainScreen);
        return (Tab) main.getChildAt(0);
    }

    /** A tap on the address field (it takes the focus only then), then the text typed. */
    static void type(SearchView input, String text) {
        long now = SystemClock.uptimeMillis();
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        input.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        input.setText(text);
        idle();
    }

    static void submit(SearchView input, String text) {
        type(input, text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** Types the text in the address bar and submits it; returns the page tab that loads it. */
    public static BrowserWebView open(BrowserActivity activity, String text) {
        submit(activity.findViewById(R.id.tvInput), text);
        return (BrowserWebView) currentTab(activity);
    }

    /** The request the page engine hands the tab's web client for a page (a link tapped, a main frame). */
    public static WebResourceRequest request(String url) {
        final Uri uri = Uri.parse(url);
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return uri; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /** A tap on a link of the page: the engine asks the tab's web client first; true means the tab doesn't load it. */
    public static boolean tapLink(BrowserWebView page, String url) {
        boolean handled = shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request(url));
        idle();
        return handled;
    }

    /**
     * Records the calls the tab makes on its page engine (Robolectric's WebView provider does nothing with them),
     * as "method arg1 arg2", in the returned list.
     */
    public static List<String> recordEngineCalls(BrowserWebView tab) {
        final List<String> calls = new ArrayList<>();
        final Object engine = ReflectionHelpers.getField(tab, "mProvider");
        Object recording = Proxy.newProxyInstance(engine.getClass().getClassLoader(),
                engine.getClass().getInterfaces(), (proxy, method, args) -> {
                    StringBuilder call = new StringBuilder(method.getName());
                    if (args != null) for (Object arg : args) call.append(' ').append(arg);
                    calls.add(call.toString());
                    return method.invoke(engine, args);
                });
        ReflectionHelpers.setField(tab, "mProvider", recording);
        return calls;
    }

    /** Robolectric's WebView has no engine: it reports progress 0 forever. This one reports the page loaded. */
    @SuppressWarnings("unchecked")
    public static void finishLoading(BrowserWebView web) {
        final Object engine = ReflectionHelpers.getField(web, "mProvider");
        try {
            Class<?> provider = Class.forName("android.webkit.WebViewProvider");
            Object loaded = Proxy.newProxyInstance(provider.getClassLoader(), new Class<?>[]{provider}, (proxy, method, args) -> {
                if ("getProgress".equals(method.getName())) return Integer.valueOf(100);
                if ("saveWebArchive".equals(method.getName())) {
                    // The engine writes the page to the given file and answers with its path.
                    String path = (String) args[0];
                    try (FileWriter out = new FileWriter(path)) {
                        out.write("MIME-Version: 1.0\r\n");
                    }
                    ((ValueCallback<String>) args[2]).onReceiveValue(path);
                    return null;
                }
                return method.invoke(engine, args);
            });
            ReflectionHelpers.setField(web, "mProvider", loaded);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The loaded page enters the tab's back/forward list.
        shadowOf(web).pushEntryToHistory(web.getUrl());
        web.getMyWebChromeClient().onProgressChanged(web, 100);
        web.getMyWebViewClient().onPageFinished(web, web.getUrl());
        idle();
    }

    /** Runs the main looper a little (debounced clicks re-arm, posted work runs). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Taps a view and lets the main looper run. */
    public static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Opens the main menu and taps the row with this title. */
    public static void menu(BrowserActivity activity, int title) {
        tap(activity.findViewById(R.id.btnMenu));
        tap(popupRow(activity.getString(title)));
    }

    /**
     * A finger on the item (long press), moved by dx, dy in steps and lifted; the list is drawn after each
     * step, as the screen would, so ItemTouchHelper's drawing callbacks run.
     */
    static void drag(RecyclerView list, View item, float dx, float dy) {
        float x = item.getX() + item.getWidth() / 2f;
        float y = item.getY() + item.getHeight() / 2f;
        // Frames at a steady 16 ms: a held finger past the list's edge scrolls on every frame, which
        // Robolectric's unpaused Choreographer would run without end.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        draw(list);
        int steps = 12;
        for (int i = 1; i <= steps; i++) {
            touch(list, down, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            draw(list);
        }
        touch(list, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            draw(list);
        }
        ShadowChoreographer.setPaused(false);
    }

    /** A quick finger across the item by dx (no long press) and lifted. */
    static void swipe(RecyclerView list, View item, float dx) {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        float x = item.getX() + item.getWidth() / 2f;
        float y = item.getY() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8));
            touch(list, down, MotionEvent.ACTION_MOVE, x + dx * i / 20, y);
            draw(list);
        }
        touch(list, down, MotionEvent.ACTION_UP, x + dx, y);
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            draw(list);
        }
        ShadowChoreographer.setPaused(false);
    }

    /** The tab list of the tab-grid page on screen. */
    static RecyclerView shownTabList(BrowserActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vpTabs);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) return page.findViewById(R.id.rvTabs);
        }
        throw new AssertionError("no tab page on screen");
    }

    /** A finger tap on the view, through the window. */
    static void touchTap(View view) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        touch(view, down, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        idle();
    }

    /** A touch at x, y of the view, sent to the window as the screen sends it (parents may intercept). */
    private static void touch(View view, long down, int action, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** The list of the last popup list shown (the main menu). */
    static ListView popupList() {
        return ShadowListPopupWindow.getLatestListPopupWindow().getListView();
    }

    /** A view of the shown popup list. */
    public static <T extends View> T popupView(int id) {
        ListView list = popupList();
        layOut(list);
        return list.findViewById(id);
    }

    /** The row of the shown popup list whose text (or a child's text) is the given string. */
    static View popupRow(String title) {
        return row(popupList(), title);
    }

    /** The list's row holding the given text, scrolled to as a finger would. */
    static View row(ViewGroup list, String text) {
        View row = findRow(list, text);
        if (row == null) throw new AssertionError("no row " + text + " in " + texts(list));
        return row;
    }

    static View findRow(ViewGroup list, String text) {
        View row = findLaidOutRow(list, text);
        // A finger scrolls the list further down, a half page at a time, while rows are hidden below.
        for (int i = 0; row == null && i < 10 && list.canScrollVertically(1); i++) {
            if (list instanceof AbsListView) ((AbsListView) list).scrollListBy(list.getHeight() / 2);
            else list.scrollBy(0, list.getHeight() / 2);
            row = findLaidOutRow(list, text);
        }
        return row;
    }

    private static void layOut(ViewGroup list) {
        idle();
        if (list.getWidth() == 0 || list.isLayoutRequested()) {
            // Not laid out by the window yet: lay it out on a phone-sized area.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        }
    }

    private static View findLaidOutRow(ViewGroup list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A removed row may stay a while for its disappearing animation.
            if (list instanceof RecyclerView && ((RecyclerView) list).getChildAdapterPosition(child) == RecyclerView.NO_POSITION) continue;
            if (hasText(child, text)) return child;
        }
        return null;
    }

    private static String texts(View v) {
        if (v instanceof TextView) return "\"" + ((TextView) v).getText() + "\" ";
        StringBuilder all = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Robolectric's own ListPopupWindow only records show(); this one shows the list for real too. */
    @Implements(ListPopupWindow.class)
    public static class ShownListPopupWindow extends ShadowListPopupWindow {
        @RealObject
        private ListPopupWindow real;

        @Implementation
        @Override
        protected void show() {
            super.show();
            reflector(ListPopupWindowReflector.class, real).show();
        }
    }

    @ForType(ListPopupWindow.class)
    interface ListPopupWindowReflector {
        @Direct
        void show();
    }
}

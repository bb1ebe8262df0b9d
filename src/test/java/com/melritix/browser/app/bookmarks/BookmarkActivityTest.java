/*
 * Drives BookmarkActivity with taps, text input and synthetic touch events, and checks the results
 * against BookmarkRepo. It covers weight order, paging, case-insensitive search with a highlighted
 * match, returning the chosen bookmark's URL, drag reordering, and the option bar's edit and
 * delete. Robolectric draws nothing on its own, so press draws frames itself and advances the main
 * looper between events.
 */
package com.melritix.browser.app.bookmarks;

import static com.melritix.browser.app.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.model.Bookmark;
import com.melritix.browser.app.model.quicklink.BookmarkRepo;
import com.melritix.browser.app.settings.SettingsPreferences;
import com.mobile.web.browser.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest {

    @Before
    public void setUp() {
        // Puts the shared statics back before each test.
        TestSupport.reset();
    }

    /** Bookmarks b0..b{n-1}, made in reverse so the table order is not the weight order; icons point at a closed local port. */
    private static void makeBookmarks(int n) {
        // The loop index is also the fourth argument, the weight, so b0 is the lightest bookmark
        // even though it is created last.
        for (int i = n - 1; i >= 0; i--) {
            BookmarkRepo.create("http://127.0.0.1:9/b" + i, "Site " + i, null, i, true);
        }
    }

    private static TextView title(RecyclerView rv, int position) {
        // Only rows that are laid out have a view holder, so for any other row this would hit
        // null.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTitle);
    }

    /** Robolectric draws no frames; the drag callback works in onChildDraw, so draw one as the screen would. */
    private static void frame(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A long press on row position, a drag by rows (0: none), and the release, as touch events. */
    private static void press(RecyclerView rv, int position, int rows) {
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        // Touches 10 px in from the row's left edge, at its vertical middle.
        float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding 100 ms past the long-press timeout lets the long press fire before any move, and
        // the long press is what starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        frame(rv);
        // Moves go in quarter-row steps. With rows = 2 that is 2 × 4 + 1 = 9 moves, ending 2.25
        // rows below the start, and with rows = 0 there are none, which makes a plain long press.
        for (int i = 1; i <= rows * 4 + (rows > 0 ? 1 : 0); i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + i * row.getHeight() / 4f, 0));
            idle();
            frame(rv);
        }
        // The release lands where the last move ended, (4 × rows + 1) / 4 = rows + 0.25 rows down.
        // With no drag it lands a quarter row below the press.
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + (rows + 0.25f) * row.getHeight(), 0));
        // Gives one second of looper time, drawing a frame every 100 ms, so the dropped row can
        // settle.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            frame(rv);
        }
    }

    @Test
    public void listsInWeightOrderPagesSearchesWithHighlightAndOpens() {
        makeBookmarks(25);
        SettingsPreferences.getInstance().setAppTheme(2);
        BookmarkActivity activity = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        RecyclerView rv = activity.rvBookmarks;
        idle();
        // the header in the chosen theme's (Mint's) colours
        int[] colors = ((GradientDrawable) activity.gradient.getBackground()).getColors();
        assertEquals(activity.getColor(R.color.gradient_mint_start), colors[0]);
        assertEquals(activity.getColor(R.color.gradient_mint_end), colors[1]);
        // header + the first page of 20, lightest first
        assertEquals(21, rv.getAdapter().getItemCount());
        assertEquals("Site 0", title(rv, 1).getText().toString());
        assertEquals("Site 1", title(rv, 2).getText().toString());

        // Scrolling far past the end asks for the next page. The 25 bookmarks are 20 plus 5, so
        // the header and all of them make 26.
        rv.scrollBy(0, 100_000);
        TestSupport.waitFor("second page", () -> rv.getAdapter().getItemCount() == 26);

        // Lower-case input still finds the Site rows, so the search ignores case. Six matches plus
        // the header give 7.
        activity.tvInput.setText("site 2");
        idle();
        // Site 2, Site 20..24
        assertEquals(7, rv.getAdapter().getItemCount());
        CharSequence shown = title(rv, 1).getText();
        assertEquals("Site 2", shown.toString());
        TextAppearanceSpan[] spans = ((Spanned) shown).getSpans(0, shown.length(), TextAppearanceSpan.class);
        assertEquals(1, spans.length);
        // The highlight ends at 6, the length of "site 2", so it covers the match at the start of
        // the title.
        assertEquals(6, ((Spanned) shown).getSpanEnd(spans[0]));
        // searching leaves every bookmark in place
        assertEquals(25, BookmarkRepo.getAlive().size());

        // Position 2 is the second match, Site 20, and its URL comes back as the result.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://127.0.0.1:9/b20", shadowOf(activity).getResultIntent().getStringExtra("URL"));
    }

    @Test
    public void dragReordersAndTheOptionBarEditsAndDeletes() {
        makeBookmarks(4);
        BookmarkActivity activity = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        RecyclerView rv = activity.rvBookmarks;
        idle();

        // a long press on Site 0 (row 1) and a drag down past Site 1 and Site 2
        press(rv, 1, 2);
        // The weight is saved in the background, hence the wait. Site 0 moved from first to third,
        // which gives the order Site 1, Site 2, Site 0, Site 3.
        TestSupport.waitFor("new weight saved", () -> BookmarkRepo.getAlive().get(2).getUrlName().equals("Site 0"));
        List<Bookmark> order = BookmarkRepo.getAlive();
        assertEquals("Site 1", order.get(0).getUrlName());
        assertEquals("Site 2", order.get(1).getUrlName());
        assertEquals("Site 3", order.get(3).getUrlName());

        // long press Site 3 (row 4): selected, the bar offers edit
        press(rv, 4, 0);
        activity.findViewById(R.id.btnOptionEdit).performClick();
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etQuickLinkName)).setText("Renamed");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Renamed", title(rv, 4).getText().toString());
        // The row changes at once, but the stored name arrives later, hence the wait.
        TestSupport.waitFor("edit saved", () -> BookmarkRepo.search("Renamed", 5).size() == 1);
        // the edit leaves selection mode: a tap on a row opens it
        rv.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("http://127.0.0.1:9/b3", shadowOf(activity).getResultIntent().getStringExtra("URL"));

        // select Site 1 and Site 2 (long press one, tap the other), delete them through the bar
        press(rv, 1, 0);
        // In selection mode a tap adds the row to the selection instead of opening it.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.findViewById(R.id.btnOptionDelete).performClick();
        TestSupport.confirm();
        List<Bookmark> alive = BookmarkRepo.getAlive();
        assertEquals(2, alive.size());
        assertEquals("Site 0", alive.get(0).getUrlName());
        assertEquals("Renamed", alive.get(1).getUrlName());
        // Two bookmarks are left, plus the header.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertFalse(activity.adapter.selectionMode);
        // The option bar, which is the edit button's parent, is hidden once selection mode ends.
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.btnOptionEdit).getParent()).getVisibility());
    }
}

/*
 * Robolectric tests of the quick-link grid on a blank tab, driven through BrowserScreenRig helpers
 * on a started BrowserActivity. The add tile starts AddLinkActivity, and its result becomes a
 * stored link and a new tile. The logo opens a search-engine chooser, and tapping a tile loads its
 * address in the current tab. Dragging a tile reorders the grid, or drops it onto the edit or
 * delete button of the option bar. Before each test setUp seeds QuickLinkRepository, and changes
 * the screen makes later are awaited with TestSupport.waitFor.
 */
package com.melritix.browser.app.browser;

import static com.melritix.browser.app.browser.BrowserScreenRig.currentTab;
import static com.melritix.browser.app.browser.BrowserScreenRig.drag;
import static com.melritix.browser.app.browser.BrowserScreenRig.findRow;
import static com.melritix.browser.app.browser.BrowserScreenRig.row;
import static com.melritix.browser.app.browser.BrowserScreenRig.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.contextmenu.BrowserWebView;
import com.melritix.browser.app.helper.BackupFileHelper;
import com.melritix.browser.app.model.QuickLinkItem;
import com.melritix.browser.app.model.quicklink.QuickLinkRepository;
import com.melritix.browser.app.quicklink.AddLinkActivity;
import com.melritix.browser.app.settings.SettingsPreferences;
import com.mobile.web.browser.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The quick-link grid of a blank tab. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityQuickLinksTest {

    /**
     * JUnit applies this rule around every test in the class; the backend variant is the one these
     * tests use.
     */
    @Rule
    public final TestSupport.StandIns standIns = TestSupport.StandIns.backend();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so both tests start from the default links plus "Example" and
        // "Second". The tests find tiles by these names, so renaming them here breaks the lookups.
        QuickLinkRepository.addDefaultLinks();
        QuickLinkRepository.addLink("https://example.com/", "Example", null, 5.0);
        QuickLinkRepository.addLink("https://second.example/", "Second", null, 6.0);
    }

    /**
     * Reads names from the repository in getAliveLinks order, not from the grid's views. The drag
     * test checks positions in this list, so what it asserts is the stored order.
     */
    private static List<String> aliveNames() {
        List<String> names = new ArrayList<>();
        for (QuickLinkItem link : QuickLinkRepository.getAliveLinks()) names.add(link.getUrlName());
        return names;
    }

    @Test
    public void theAddTileAddsALinkTheLogoChoosesTheEngineAndATileOpensItsLink() {
        BrowserActivity activity = BrowserScreenRig.start().get();
        RecyclerView grid = activity.findViewById(R.id.rvQucikLinks);

        // row is used where the tile must exist (the bare call after the rename works as a check),
        // while findRow is used where the tile may be missing and can give null.
        tap(row(grid, activity.getString(R.string.add_link)));
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddLinkActivity.class.getName(), asked.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("url", "third.example").putExtra("urlname", "Third"));
        // The tile shows up some time after the result arrives, so the test waits instead of
        // checking at once.
        TestSupport.waitFor("the added tile", () -> findRow(grid, "Third") != null);
        assertEquals("http://third.example", QuickLinkRepository.findByUrl("http://third.example").getUrl());

        tap(activity.findViewById(R.id.googleLogo));
        Dialog chooser = ShadowDialog.getLatestDialog();
        // Picking the Bing row must close the chooser, store engine 1 in SettingsPreferences, and
        // set the logo to the resource that BackupFileHelper.getWideLogo(1) gives.
        tap(row(chooser.findViewById(R.id.rvOptions), activity.getString(R.string.search_engine_bing)));
        assertFalse(chooser.isShowing());
        assertEquals(1, SettingsPreferences.getInstance().getSearchEngine());
        ImageView logo = activity.findViewById(R.id.googleLogo);
        assertEquals(BackupFileHelper.getWideLogo(1), shadowOf(logo.getDrawable()).getCreatedFromResId());

        // The tile loads its stored address exactly as it was added, trailing slash included.
        tap(row(grid, "Example"));
        assertEquals("https://example.com/", shadowOf((BrowserWebView) currentTab(activity)).getLastLoadedUrl());
    }

    @Test
    public void draggingATileReordersItOrEditsOrDeletesItThroughTheOptionBar() {
        // A third seeded link, so there is a tile that can be dragged in front of "Example".
        QuickLinkRepository.addLink("https://third.example/", "Third", null, 7.0);
        BrowserActivity activity = BrowserScreenRig.start().get();
        RecyclerView grid = activity.findViewById(R.id.rvQucikLinks);

        View third = row(grid, "Third");
        View example = row(grid, "Example");
        // a little past the first tile, as a finger goes
        drag(grid, third, example.getX() - third.getX() - 20, example.getY() - third.getY());
        // Third takes index 0 and Example moves to index 1 in the stored order.
        TestSupport.waitFor("the new order", () -> aliveNames().indexOf("Third") == 0);
        assertEquals("Example", aliveNames().get(1));
        // The released tile's view (the recycler shows it again later) is no longer faded.
        assertEquals(1f, third.getAlpha(), 0f);

        // The option bar's edit button is looked up in the activity, outside the grid, so its
        // position has to be turned into grid coordinates.
        View edit = activity.findViewById(R.id.btnOptionEdit);
        example = row(grid, "Example");
        int[] at = new int[2];
        int[] gridAt = new int[2];
        grid.getLocationInWindow(gridAt);
        edit.getLocationInWindow(at);
        // Both window positions are taken so the move is relative to the grid. With the button at
        // window x 300, the grid at 20 and the tile at x 100, dx = 300 + 4 - 20 - 100 = 184; the
        // extra 4 px puts the drop just inside the button.
        drag(grid, example, at[0] + 4 - gridAt[0] - example.getX(), at[1] - gridAt[1] - example.getY());
        // Dropping on edit opens an AlertDialog with a name field, and its positive button saves
        // the new name under the link's URL.
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) editor.findViewById(R.id.etQuickLinkName)).setText("Example site");
        tap(editor.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Example site", QuickLinkRepository.findByUrl("https://example.com/").getUrlName());
        // A bare lookup that fails unless the renamed tile is shown.
        row(grid, "Example site");

        View delete = activity.findViewById(R.id.btnOptionDelete);
        View second = row(grid, "Second");
        delete.getLocationInWindow(at);
        // Reuses gridAt, because the grid has not moved, and overwrites at with the delete
        // button's position.
        drag(grid, second, at[0] + 4 - gridAt[0] - second.getX(), at[1] - gridAt[1] - second.getY());
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Deleting takes a tap on the confirm dialog's delete button. The removal is then awaited
        // in the store and checked in the grid.
        tap(confirm.findViewById(R.id.btnDelete));
        TestSupport.waitFor("the deleted link", () -> !aliveNames().contains("Second"));
        assertNull(findRow(grid, "Second"));
    }
}

/*
 * Covers the VPN screens: home, a country's server list, server info, and the splash. Connection
 * state lives in static fields (VpnStatus, VpnSelection.currentServer, and
 * PurchaseFlowClient.answerPaidForTests), so tearDown resets each one to keep a connection, a
 * traffic count or a paid answer from leaking into the next test. connected() sets up a connection
 * as if it existed before the screen opened, and buyYearly() completes a yearly purchase through
 * the subscription screen the purchase gate started. row, rowText, drawableRes and background read
 * one list row's views for the assertions.
 */
package com.melritix.browser.app.vpn.ui;

import static com.melritix.browser.app.TestSupport.click;
import static com.melritix.browser.app.TestSupport.idle;
import static com.melritix.browser.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import billing.support.core.client.PurchaseFlowClient;

import com.melritix.browser.app.App;
import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.pro.SubscriptionActivity;
import com.melritix.browser.app.servers.ServerCatalog;
import com.melritix.browser.app.servers.model.VpnServer;
import com.mobile.web.browser.R;

import de.blinkt.openvpn.core.VpnStatus;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VpnScreensTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // Trampoline runs io-scheduled Rx work on the calling thread, so loads finish before the
        // assertions that follow.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        PurchaseFlowClient.answerPaidForTests = false;
        RxJavaPlugins.reset();
        VpnStatus.stopVPN();
        VpnStatus.updateByteCount(0, 0);
        VpnSelection.currentServer = null;
    }

    private static String startedClass(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, so a comparison with a class name fails cleanly
        // instead of throwing.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static VpnServer server(String host) {
        // Looks the server up by host name in the catalog; an unknown host fails the test with
        // that host.
        for (VpnServer s : ServerCatalog.getInstance(RuntimeEnvironment.getApplication()).getServers()) {
            if (s.getHostName().equals(host)) {
                return s;
            }
        }
        throw new AssertionError(host);
    }

    /** A connection made before the screen opens, as connectToServer leaves it. */
    private static void connected(VpnServer s) {
        VpnStatus.startVPN(s.getHostName(), s.getIp());
        VpnSelection.currentServer = s;
    }

    /** The subscription screen the gate opened, bought yearly with the stand-in set paid. */
    private static void buyYearly(Activity gate) {
        Intent subscription = shadowOf(gate).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), subscription.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SubscriptionActivity.class, subscription).setup().get();
        idle();
        // The flag stays true only for the buy click, so later purchase checks in the same test
        // get no paid answer.
        PurchaseFlowClient.answerPaidForTests = true;
        click(screen, R.id.getYearlySubscriptionButton);
        PurchaseFlowClient.answerPaidForTests = false;
        // A completed purchase marks the current user as superBuy, which the later connect steps
        // rely on.
        assertTrue(App.getCurrentUser().isSuperBuy());
    }

    private static View row(Activity activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int drawableRes(View row, int id) {
        // getCreatedFromResId yields the resource the drawable was loaded from, so flags and
        // quality icons are compared by resource id.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int background(View row) {
        // This assumes each row's background is a ColorDrawable.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void homeButtonsShowWhetherTheVpnIsConnected() {
        connected(server("de-fr1.vpn.example"));
        ActivityController<VpnMainActivity> home = Robolectric.buildActivity(VpnMainActivity.class).setup();
        idle();
        assertEquals("Connected", text(home.get(), R.id.elapse2));
        assertEquals("Connected!", text(home.get(), R.id.homeBtnRandomConnection));

        // Disconnected on the info screen, the home screen says so when the user comes back.
        home.pause().stop();
        // A click on serverConnect while connected disconnects; home is only checked after restart
        // and resume, so its labels must refresh on return.
        VPNInfoActivity info = Robolectric.buildActivity(VPNInfoActivity.class).setup().get();
        click(info, R.id.serverConnect);
        assertFalse(VpnStatus.isVPNActive());
        home.restart().resume();
        idle();
        assertEquals("Quick Connect", text(home.get(), R.id.elapse2));
        assertEquals("Connect", text(home.get(), R.id.homeBtnRandomConnection));
    }

    @Test
    public void homeListsTheServersWithFlagsAndConnectsOnlyAfterAPurchase() {
        ActivityController<VpnMainActivity> controller = Robolectric.buildActivity(VpnMainActivity.class).setup();
        VpnMainActivity home = controller.get();
        idle();

        View first = row(home, R.id.homeCountryList, 0);
        assertEquals(R.drawable.us, drawableRes(first, R.id.imageFlag));
        assertEquals("United States", rowText(first, R.id.textCity));
        assertEquals("us-ny1.vpn.example", rowText(first, R.id.textHostName));
        assertEquals("192.0.2.10", rowText(first, R.id.textIP));
        // Tapping a country row opens that country's server list and passes the name in the
        // "country" extra.
        first.performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(VPNListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("United States", list.getStringExtra("country"));

        // Unpaid, Quick Connect and the random connection open the subscription screen and connect nothing.
        click(home, R.id.elapse2);
        assertEquals(SubscriptionActivity.class.getName(), startedClass(home));
        // A second unpaid tap still connects nothing.
        click(home, R.id.homeBtnRandomConnection);
        assertFalse(VpnStatus.isVPNActive());

        buyYearly(home);
        // Home is paused and resumed after the purchase, before the random connection is tried
        // again.
        controller.pause().resume();
        click(home, R.id.homeBtnRandomConnection);
        assertTrue(VpnStatus.isVPNActive());
        assertNotNull(VpnSelection.currentServer);
        assertEquals(VPNInfoActivity.class.getName(), startedClass(home));

        controller.pause().resume();
        assertEquals("Connected", text(home, R.id.elapse2));
        // Once connected, both buttons open the info screen instead of connecting again.
        click(home, R.id.elapse2);
        assertEquals(VPNInfoActivity.class.getName(), startedClass(home));
        click(home, R.id.homeBtnRandomConnection);
        assertEquals(VPNInfoActivity.class.getName(), startedClass(home));

        // A server connected from its country's list has the connected colour on the way back; none after a disconnect.
        VPNListActivity us = Robolectric.buildActivity(VPNListActivity.class, list).setup().get();
        idle();
        // The paid tap on the list's first server connects it, and home then shows its country row
        // in the active colour.
        row(us, R.id.serverList, 0).performClick();
        controller.pause().resume();
        idle();
        int active = ContextCompat.getColor(home, R.color.activeServer);
        assertEquals(active, background(row(home, R.id.homeCountryList, 0)));
        // A disconnect on a new info screen removes the highlight after home resumes.
        click(Robolectric.buildActivity(VPNInfoActivity.class).setup().get(), R.id.serverConnect);
        controller.pause().resume();
        idle();
        assertFalse(active == background(row(home, R.id.homeCountryList, 0)));
    }

    @Test
    public void aCountrysServerListShowsItsServersAndATapConnectsAfterAPurchase() {
        connected(server("us-la1.vpn.example"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VPNListActivity.class)
                .putExtra("country", "United States");
        ActivityController<VPNListActivity> controller = Robolectric.buildActivity(VPNListActivity.class, intent).setup();
        VPNListActivity list = controller.get();
        idle();

        RecyclerView rv = list.findViewById(R.id.serverList);
        // The catalog has three United States servers.
        assertEquals(3, rv.getAdapter().getItemCount());
        View first = row(list, R.id.serverList, 0);
        assertEquals("us-ny1.vpn.example", rowText(first, R.id.textHostName));
        assertEquals("192.0.2.10", rowText(first, R.id.textIP));
        assertEquals("New York", rowText(first, R.id.textCity));
        assertEquals("United States", rowText(first, R.id.textCountry));
        assertEquals(R.drawable.us, drawableRes(first, R.id.imageFlag));
        // The quality icons differ by row: good for the first, fair for the second.
        assertEquals(R.drawable.ic_quality_good, drawableRes(first, R.id.imageConnect));
        assertEquals(R.drawable.ic_quality_fair, drawableRes(row(list, R.id.serverList, 1), R.id.imageConnect));
        int active = ContextCompat.getColor(list, R.color.activeServer);
        // Row 1 is the server connected before the screen opened, so it alone has the active
        // colour.
        assertEquals(active, background(row(list, R.id.serverList, 1)));
        assertFalse(active == background(first));

        // Unpaid, a tap opens the subscription screen and keeps the connection as it was.
        VpnStatus.stopVPN();
        VpnSelection.currentServer = null;
        first.performClick();
        idle();
        assertFalse(VpnStatus.isVPNActive());
        buyYearly(list);

        row(list, R.id.serverList, 0).performClick();
        idle();
        assertEquals(VPNInfoActivity.class.getName(), startedClass(list));
        assertEquals("us-ny1.vpn.example", VpnSelection.currentServer.getHostName());
        // After the purchase, the tap connects the first server; the last state is CONNECTED and
        // the message starts with its host.
        assertEquals("CONNECTED", VpnStatus.getLastState());
        assertTrue(VpnStatus.getLastMessage().startsWith("us-ny1.vpn.example"));
        controller.pause().resume();
        idle();
        // After resume, the highlight has moved from row 1 to row 0.
        assertEquals(active, background(row(list, R.id.serverList, 0)));
        assertFalse(active == background(row(list, R.id.serverList, 1)));
    }

    @Test
    public void serverInfoShowsStatusTrafficSessionTimeAndSpeedAndDisconnects() {
        connected(server("nl-am1.vpn.example"));
        // 2048 bytes in and 1024 out are shown as 2.0 kB and 1.0 kB.
        VpnStatus.updateByteCount(2048, 1024);
        VPNInfoActivity info = Robolectric.buildActivity(VPNInfoActivity.class).setup().get();
        idle();
        assertEquals("CONNECTED: nl-am1.vpn.example (198.51.100.30)", text(info, R.id.serverStatus));
        assertEquals("In: 2.0 kB", text(info, R.id.serverTrafficInTotally));
        assertEquals("Out: 1.0 kB", text(info, R.id.serverTrafficOutTotally));
        assertEquals("Disconnect", text(info, R.id.serverConnect));

        // 3000 more bytes in and 1000 out over the next one-second tick give 00:00:01 of session
        // time and a speed of 4.0 kB/s.
        VpnStatus.updateByteCount(2048 + 3000, 1024 + 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:01", text(info, R.id.sessionTxtView));
        assertEquals("4.0 kB/s", text(info, R.id.netSpeedTxtView));

        // Disconnecting clears the selected server, sets status to NOPROCESS, zeroes the session
        // clock and turns the button back into Connect.
        click(info, R.id.serverConnect);
        assertFalse(VpnStatus.isVPNActive());
        assertNull(VpnSelection.currentServer);
        assertEquals("NOPROCESS: Disconnected", text(info, R.id.serverStatus));
        assertEquals("00:00:00", text(info, R.id.sessionTxtView));
        assertEquals("Connect", text(info, R.id.serverConnect));

        // Connecting again is behind the purchase check.
        click(info, R.id.serverConnect);
        assertEquals(SubscriptionActivity.class.getName(), startedClass(info));
        assertFalse(VpnStatus.isVPNActive());
    }

    @Test
    public void splashShowsItsProgressImageWhileTheCatalogLoadsThenOpensTheHome() {
        // Undoing the trampoline puts the catalog load back on a real io thread, so the progress
        // animation can be seen before the home opens; only create() is run.
        RxJavaPlugins.reset();
        VPNSplashActivity splash = Robolectric.buildActivity(VPNSplashActivity.class).create().get();
        View progress = splash.findViewById(R.id.progressImgView);
        assertNotNull(progress.getAnimation());
        TestSupport.waitFor("the VPN home", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(VpnMainActivity.class.getName(), startedClass(splash));
        // Once the home has started, the animation is cleared and the splash is finishing.
        assertNull(progress.getAnimation());
        assertTrue(splash.isFinishing());
    }
}

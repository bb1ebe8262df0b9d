/*
 * Drives the VPN home screen. onCreate builds a toolbar with a black back arrow, fills a
 * RecyclerView with serverCatalog servers whose row taps open the country list, and binds the
 * buttons. onResume then rewires the status button and homeBtnRandomConnection from the static
 * VpnSelection.currentServer. With no server, both buttons start a random connection, gated on
 * PurchaseLauncher.hasAnyPurchase. With a server, both open VPNInfoActivity.
 */
package com.melritix.browser.app.vpn.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.melritix.browser.app.servers.model.VpnServer;
import com.melritix.browser.app.servers.util.RandomCountryPicker;
import com.melritix.browser.app.purchase.PurchaseLauncher;

import java.util.List;

public class VpnMainActivity extends VpnBaseActivity {

  @BindView(R.id.homeBtnRandomConnection)
  protected Button homeBtnRandomConnection;

  /**
   * With no purchase this opens the subscription screen and returns, so connectRandomCountry runs
   * only after a purchase.
   */
  private void onRandomConnectClick(View view) {
    if (!PurchaseLauncher.hasAnyPurchase()) {
      PurchaseLauncher.openSubscriptionScreen(this);
      return;
    }
    connectRandomCountry();
  }

  private void onQuickConnectClick(View view) {
    if (!PurchaseLauncher.hasAnyPurchase()) {
      PurchaseLauncher.openSubscriptionScreen(this);
      return;
    }
    connectRandomCountry();
  }

  /**
   * A tap does nothing while no server is set, so the info screen opens only when there is a
   * current server.
   */
  private void onConnectedInfoClick(View view) {
    if (VpnSelection.currentServer != null) {
      Intent i = new Intent(this, VPNInfoActivity.class);
      startActivity(i);
    }
  }

  /**
   * Hands the tapped server's country to VPNListActivity under the "country" extra.
   */
  private void openCountryList(VpnServer server) {
    Intent intent = new Intent(getApplicationContext(), VPNListActivity.class);
    intent.putExtra("country", server.getCountry());
    startActivity(intent);
  }

  /**
   * Logs the tap under "homeBtnRandomConnection" before choosing. When pickRandomServer returns
   * null, it shows a long toast built from error_random_country and RandomCountryPicker's selected
   * country name instead of connecting.
   */
  private void connectRandomCountry() {
    trackClick("homeBtnRandomConnection");
    VpnServer randomServer = pickRandomServer();
    if (randomServer != null) {
      connectToServer(randomServer, true, true);
    } else {
      Toast.makeText(this, String.format(getResources().getString(R.string.error_random_country), RandomCountryPicker.getSelectedCountryName()), Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected boolean allowsBackNavigation() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vpn_main);
    ButterKnife.bind(this);

    ConstraintLayout cLayout = findViewById(R.id.parentLayout);

    serverCatalog.getServers();

    Toolbar mToolbar = findViewById(R.id.toolbarr);
    mToolbar.setTitleTextColor(getResources().getColor(R.color.black));

    setupToolbar(mToolbar);
    ActionBar actionBar = getToolbarActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);

      actionBar.setDisplayShowHomeEnabled(true);
      Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
      // SRC_ATOP tints the arrow black to match the black toolbar title set above.
      upArrow.setColorFilter(getResources().getColor(android.R.color.black), PorterDuff.Mode.SRC_ATOP);
      actionBar.setHomeAsUpIndicator(upArrow);
    }

    // onResume, which always follows onCreate, replaces this first label along with the button's
    // background and tap action.
    Button button = findViewById(R.id.elapse2);
    if (VpnSelection.currentServer == null) {
      button.setText("No VPN Connected");
    } else {
      button.setText("Connected");
    }

    RecyclerView rView = findViewById(R.id.homeCountryList);
    List serverList = serverCatalog.getServers();

    // Each row tap calls openCountryList with that row's server.
    HomeListAdapter rvAdapter = new HomeListAdapter(this, serverList, "VpnMainActivity", server -> openCountryList(server));

    rView.setLayoutManager(new LinearLayoutManager(this));
    rView.setAdapter(rvAdapter);

    // onResume replaces this listener each time the screen resumes.
    homeBtnRandomConnection.setOnClickListener(view -> onRandomConnectClick(view));
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Runs on every return to the screen, so the label, tap action and list rows follow whether a
    // server (VpnSelection.currentServer) is connected at that moment.
    Button button = findViewById(R.id.elapse2);
    if (VpnSelection.currentServer == null) {
      button.setText("No VPN Connected");
      button.setText("Quick Connect");
      button.setBackgroundResource(R.drawable.button2);
      button.setOnClickListener(view -> onQuickConnectClick(view));
      homeBtnRandomConnection.setText(R.string.vpn_connect);
      homeBtnRandomConnection.setOnClickListener(view -> onQuickConnectClick(view));
    } else {
      button.setText("Connected");
      button.setBackgroundResource(R.drawable.button3);
      button.setOnClickListener(view -> onConnectedInfoClick(view));
      homeBtnRandomConnection.setText("Connected!");
      homeBtnRandomConnection.setOnClickListener(view -> onConnectedInfoClick(view));
    }
    ((RecyclerView) findViewById(R.id.homeCountryList)).getAdapter().notifyDataSetChanged();
    // Asks the activity to rebuild its options menu for the new connection state.
    invalidateOptionsMenu();
  }
}

/*
 * Shows a spinning image while the server catalog is read on an I/O thread, then opens
 * VpnMainActivity back on the main thread and finishes. The subscription is kept in a field so
 * that onDestroy can cancel it.
 */
package com.melritix.browser.app.vpn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Spins a progress image while the server catalog loads, then opens the VPN home screen.
 */
public class VPNSplashActivity extends VpnBaseActivity {

    @BindView(R.id.progressImgView)
    ImageView progressImgView;

    private Disposable loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_splash);
        ButterKnife.bind(this);

        // One full turn per second around the image's centre (the pivot is at half its own width
        // and height), repeated without end at a constant speed.
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(1000);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        progressImgView.startAnimation(spin);

        // The returned list is dropped, and only the completion of the call moves the screen on.
        loading = Completable.fromAction(serverCatalog::getServers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::openHome);
    }

    @Override
    protected void onDestroy() {
        // Cancels a load that is still running, so openHome never starts the home screen from a
        // destroyed activity.
        loading.dispose();
        super.onDestroy();
    }

    private void openHome() {
        progressImgView.clearAnimation();
        startActivity(new Intent(this, VpnMainActivity.class));
        // Finishing here keeps the splash out of the back stack.
        finish();
    }
}

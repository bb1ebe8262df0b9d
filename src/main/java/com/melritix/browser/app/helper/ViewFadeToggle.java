/*
 * Fades one view in and out, and when a second view is given, changes that view's padding to
 * match. setVisible calls show or hide, and each ignores a request for the state already recorded.
 * The flag flips at once, before the animation runs, and the animation's end or cancel callback
 * completes the change. Because each callback touches the view, the order of cancel and
 * setVisibility in show matters.
 */
package com.melritix.browser.app.helper;

import android.animation.Animator;
import android.view.View;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;

public class ViewFadeToggle {

    private View animatedView;
    private View paddedView;
    /**
     * Tracks the requested state, not what is on screen: it starts false even if the view is
     * shown, so the first setVisible(false) does nothing.
     */
    private boolean visible = false;

    private static final int verticalPadding = ScreenHelper.dpToPx(6.0F);
    /**
     * End padding for the padded view while the animated view is shown: 42dp, against 8dp when
     * hidden.
     */
    private static final int collapsedEndPadding = ScreenHelper.dpToPx(42.0F);
    private static final int horizontalPadding = ScreenHelper.dpToPx(8.0F);

    public ViewFadeToggle(View animatedView, View paddedView) {
        this.animatedView = animatedView;
        this.paddedView = paddedView;
    }

    private void hide() {
        if (!visible) {
            return;
        }

        visible = false;
        // Cancelling a running fade-in fires its cancel callback, which sets alpha to 1, so the
        // fade-out always starts from full opacity.
        animatedView.animate().cancel();
        animatedView.setAlpha(1);
        // The duration is read from R.integer.duration_anim on every call.
        animatedView.animate().alpha(0)
            .setDuration(App.getContext()
                .getResources()
                .getInteger(R.integer.duration_anim))
            .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    applyHiddenState();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // A cancelled fade-out still ends hidden, with GONE and symmetric 8dp padding.
                    applyHiddenState();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                private void applyHiddenState() {
                    animatedView.setVisibility(View.GONE);
                    if (paddedView != null) {
                        paddedView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                    }
                }
            })
            .start();
    }

    private void show() {
        if (visible) {
            return;
        }

        visible = true;
        // cancel() must run before setVisibility(VISIBLE): cancelling a running fade-out fires
        // applyHiddenState, which sets GONE, and in the other order it would hide the view again.
        animatedView.animate().cancel();
        animatedView.setAlpha(0);
        animatedView.setVisibility(View.VISIBLE);
        animatedView.animate().alpha(1)
            .setDuration(App.getContext()
                .getResources()
                .getInteger(R.integer.duration_anim))
            .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    applyShownState();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    applyShownState();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                private void applyShownState() {
                    animatedView.setAlpha(1);
                }
            })
            .start();
        // Padding changes at the start of a fade-in, but for a fade-out only when it ends or is
        // cancelled.
        if (paddedView != null) {
            paddedView.setPadding(horizontalPadding, verticalPadding, collapsedEndPadding, verticalPadding);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }
}

/*
 * Plays an animated demo of a tab being dragged out of one row of tabs and dropped into another,
 * as a chain of steps. On each resume a one-shot layout listener waits until the blue tab is laid
 * out, resets the views, places the hand and starts showHand. Each step's end callback posts the
 * next step to the main-thread handler: showHand, then dragTab, then dropTab, then shiftTabs.
 * onPause cancels the four moving views' animations and empties the handler, so the next resume
 * starts the chain from the beginning. ButterKnife binds the views in onCreateView and unbinds
 * them in onDestroyView.
 */
package com.melritix.browser.app.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mobile.web.browser.R;
import com.melritix.browser.app.helper.ScreenHelper;

public class TutorialItemTabsFragment extends TutorialBaseFragment {
    /**
     * Gap in pixels between neighbouring tabs at their end positions, converted from 12 dp once
     * when the class loads.
     */
    private static final int tabSpacing = ScreenHelper.dpToPx(12.0f);

    @BindView(R.id.flTabGrey2)
    protected FrameLayout flTabGrey2;

    @BindView(R.id.ivTabGrey1) protected ImageView ivTabGrey1;
    @BindView(R.id.ivTabGrey2) protected ImageView ivTabGrey2;
    @BindView(R.id.ivTabBlue) protected ImageView ivTabBlue;
    @BindView(R.id.ivHand) protected ImageView ivHand;
    @BindView(R.id.ivTint) protected ImageView ivTint;

    @BindView(R.id.llFirstTabs) protected LinearLayout llFirstTabs;
    @BindView(R.id.llLine) protected LinearLayout llLine;

    @BindView(R.id.tvDescr) protected TextView tvDescr;
    @BindView(R.id.tvTitle) protected TextView tvTitle;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Runs the sequence's delayed and posted steps, so onPause can drop the ones still due.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TutorialItemTabsFragment newInstance() {
        return new TutorialItemTabsFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on every resume, so the demo replays each time the page comes back.
        registerLayoutListener();
    }

    private void registerLayoutListener() {
        ivTabBlue.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass, so the listener removes itself first
                // and the setup runs once per registration.
                ivTabBlue.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // A replay starts where the first run did: the tabs back in place, the hand shown.
                resetViews();

                // Place the hand over the middle of the blue tab once the layout is known
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivHand.getLayoutParams();
                int loc[] = new int[2];
                ivTabBlue.getLocationOnScreen(loc);
                // The hand's left edge sits at the blue tab's horizontal centre. For example, a
                // tab at x = 300 with width 120 gives a left margin of 360 px.
                lp.leftMargin = loc[0] + ivTabBlue.getWidth() / 2;
                // Centres a 107 dp band vertically on the screen. For example, with a 2000 px
                // screen and dpToPx(107) = 321, the top margin is (2000 - 321) / 2 = 839.
                lp.topMargin = (ScreenHelper.getScreenHeight() - ScreenHelper.dpToPx(107.0f)) / 2;
                ivHand.requestLayout();

                showHand();
            }
        });
    }

    /**
     * The animators' x(), y(), xBy() and yBy() calls work by changing translation. Zeroing
     * translation therefore puts each view back at its laid-out position. The hand's alpha is
     * reset separately in showHand.
     */
    private void resetViews() {
        for (View view : new View[] {ivHand, ivTabBlue, ivTabGrey1, flTabGrey2}) {
            view.setTranslationX(0);
            view.setTranslationY(0);
        }
        ivHand.setVisibility(View.VISIBLE);
        llLine.setVisibility(View.INVISIBLE);
    }

    /**
     * Fades the hand in from fully transparent over 400 ms, then moves on to dragTab.
     */
    private void showHand() {
        ivHand.setAlpha(0);

        ivHand.animate().alpha(1.0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
            // The listener stays on the animator, so only advance the first time it fires
            private boolean done = false;

            private void advance() {
                if (!done) {
                    ivHand.setAlpha(1.0f);
                    dragTab();
                }
                done = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Posting runs the next step after this callback returns. The handler is emptied
                // in onPause, so a step still queued at that point is dropped.
                handler.post(() -> advance());
            }
        }).start();
    }

    /**
     * Moves the hand and the blue tab together by the same offset over 800 ms. The tint starts
     * fading in 400 ms into the move.
     */
    private void dragTab() {
        ivHand.clearAnimation();

        int w = ivTabBlue.getWidth();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivTint.setAlpha(0.f);
                ivTint.setVisibility(View.VISIBLE);
                ivTint.animate().alpha(1.0f).setDuration(400).start();
            }
        }, 400);

        // For example, with a tab width of 120 and dpToPx(15) = 45, both views move 75 px left and
        // 12 dp down. This animate() call sets no listener, so the listener from showHand fires
        // again when the move ends. Its done flag stops dragTab from starting a second time.
        ivHand.animate().xBy(-w + ScreenHelper.dpToPx(15.0f)).yBy(ScreenHelper.dpToPx(12.0f)).setDuration(800).start();
        // Only the tab's listener drives the chain forward. Both moves last 800 ms, so they end
        // together.
        ivTabBlue.animate().xBy(-w + ScreenHelper.dpToPx(15.0f)).yBy(ScreenHelper.dpToPx(12.0f)).setDuration(800).setListener(new AnimatorListenerAdapter() {
            private boolean done = false;

            private void advance() {
                if (!done) {
                    dropTab();
                }
                done = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handler.post(() -> advance());
            }
        }).start();
    }

    /**
     * Fades the hand out and hides it. At the same time, the blue tab slides over 400 ms to the
     * slot just right of grey tab 1, level with that tab's top.
     */
    private void dropTab() {
        ivHand.clearAnimation();
        ivTabBlue.clearAnimation();

        ivHand.animate().alpha(0.f).setDuration(400).setListener(new AnimatorListenerAdapter() {
            private void advance() {
                ivHand.setVisibility(View.GONE);
                ivHand.clearAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handler.post(() -> advance());
            }
        }).start();

        // For example, grey tab 1 at x = 40 with width 120 and a tabSpacing of 36 sends the blue
        // tab to x = 196.
        ivTabBlue.animate().x(ivTabGrey1.getX() + ivTabGrey1.getWidth() + tabSpacing).y(ivTabGrey1.getY()).setDuration(400).setListener(new AnimatorListenerAdapter() {
            private boolean done = false;

            private void advance() {
                if (!done) {
                    shiftTabs();
                }
                done = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handler.post(() -> advance());
            }
        }).start();
    }

    /**
     * Over 800 ms, grey tab 1 rises by three quarters of its height. The grey 2 frame moves under
     * it to grey tab 1's x, and the blue tab lines up beside the grey 2 frame. The separator line
     * fades in between the two rows.
     */
    private void shiftTabs() {
        ivTint.setVisibility(View.GONE);
        ivHand.clearAnimation();
        ivTabBlue.clearAnimation();

        // For example, a tab height of 160 gives shift = 120. The grey 2 frame's target y is then
        // its current y plus (int)(160 * 0.57) = 91.
        int shift = (int) (ivTabGrey1.getHeight() * 0.75f);
        float grey2targetY = flTabGrey2.getY() + (int) (ivTabGrey1.getHeight() * 0.57f);
        ivTabGrey1.animate().yBy(-shift).setDuration(800).setListener(new AnimatorListenerAdapter() {
            private void advance() {
                ivTabGrey1.clearAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handler.post(() -> advance());
            }
        }).start();

        flTabGrey2.animate().x(ivTabGrey1.getX()).y(grey2targetY).setDuration(800).setListener(new AnimatorListenerAdapter() {
            private void advance() {
                flTabGrey2.clearAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handler.post(() -> advance());

            }
        }).start();

        // Target x is grey tab 1's x plus grey tab 2's width plus the spacing. This listener ends
        // the chain by clearing the tabs' animations directly, without posting.
        ivTabBlue.animate().x(ivTabGrey1.getX() + ivTabGrey2.getWidth() + tabSpacing).y(grey2targetY).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearTabAnimations();
            }
        }).setDuration(800).start();

        // Fade in the separator line halfway between the old and the new row of tabs
        llLine.setAlpha(0);
        llLine.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) llLine.getLayoutParams();
        // Reads grey tab 1's y before its upward move has progressed. For example, y = 500, height
        // 160 and shift 120 put the risen tab's bottom at 540. With a grey 2 target y of 700 the
        // midpoint is 620, and subtracting dpToPx(7) = 21 gives a margin of 599.
        llp.topMargin = (int) ((ivTabGrey1.getY() - shift + ivTabGrey1.getHeight() + grey2targetY) / 2.f) - ScreenHelper.dpToPx(7.0f);
        llLine.requestLayout();
        llLine.animate().alpha(1.0f).setDuration(800).start();
    }

    private void clearTabAnimations() {
        ivTabBlue.clearAnimation();
        ivTabGrey1.clearAnimation();
        flTabGrey2.clearAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding here, before onResume, is what lets the layout listener and the animation steps
        // use the view fields.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(com.mobile.web.browser.R.layout.tutorial_item_tabs, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // unbinder is set only once onCreateView has run.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }


    @Override
    public void onPause() {
        super.onPause();

        // Stops the animations of the views used by the sequence, then drops the steps they and the
        // tint's timer have left due, and hides the tint, so the restart on resume runs alone.
        ivHand.animate().cancel();
        ivTabBlue.animate().cancel();
        ivTabGrey1.animate().cancel();
        flTabGrey2.animate().cancel();
        handler.removeCallbacksAndMessages(null);

        ivTint.setVisibility(View.GONE);

    }
}

/*
 * Runs the first-launch tutorial: a six-page pager with a moving indicator, a Next button that
 * shows how many quick links are picked, and a Skip button. The quick-link page fills quickLinks
 * through setQuickLinks and toggleQuickLink. Ending the tutorial, from Skip or the last page's
 * start button, saves that list, marks first launch done and opens the browser. onCreate must bind
 * views before building the IndicatorController, because the controller reads activity_tutorial.
 */
package com.melritix.browser.app.tutorial;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;
import com.melritix.browser.app.DbExecutor;
import com.melritix.browser.app.browser.BrowserActivity;
import com.melritix.browser.app.model.PreDefinedQuickLink;
import com.melritix.browser.app.purchase.PurchaseLauncher;
import com.melritix.browser.app.settings.SettingsPreferences;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends AppCompatActivity implements TutorialCallback {

    @BindView(R.id.activity_tutorial)
    public View activity_tutorial;

    @BindView(R.id.tvSkip)
    protected TextView tvSkip;

    @BindView(R.id.viewpager)
    public ViewPager mViewPager;

    @BindView(R.id.tvNext)
    public TextView tvNext;

    private TutorialPagerAdapter pagerAdapter;
    private IndicatorController indicatorController;
    /**
     * Starts empty and is replaced by the list the quick-link page passes to setQuickLinks; later
     * toggles edit that list in place.
     */
    private List<PreDefinedQuickLink> quickLinks = new ArrayList<>();

    /**
     * Shows the trial offer at most once per user and skips it whenever any purchase exists. The
     * shown flag is saved right away, so later launches skip the offer.
     */
    private void showTrialIfNeeded() {
        if (PurchaseLauncher.hasAnyPurchase()) return;

        if (!App.getCurrentUser().isTrialShowed()) {
            PurchaseLauncher.openRandomTrialScreen(this);
            App.getCurrentUser().setTrialShowed(true);
            App.getCurrentUser().save();
        }

    }

    @OnClick
    public void onNextClick() {
        // Steps to the following page with animation; on the last page the scroll listener hides
        // Next.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);

    }

    @OnClick
    public void onDoneClicked() {
        onTutorialDone();
    }

    private void updateNextButtonText() {
        // With three links picked, the label reads "Next (3)".
        tvNext.setText("Next" + " (" + quickLinks.size() + ")");
    }

    public void setQuickLinks(List<PreDefinedQuickLink> quickLinks) {
        this.quickLinks = quickLinks;
        updateNextButtonText();
    }

    /**
     * Adds a link only if it is absent and removes it only if present, judged by equals, so
     * repeated events never leave duplicates.
     */
    public void toggleQuickLink(PreDefinedQuickLink quickLink, boolean enabled) {
        if (enabled) {
            if (!quickLinks.contains(quickLink)) {
                quickLinks.add(quickLink);
            }
        }
        if (!enabled && quickLinks.contains(quickLink)) {
            quickLinks.remove(quickLink);
        }
        updateNextButtonText();
    }

    @Override
    public void onTutorialDone() {
        // mark first launch complete
        SettingsPreferences.getInstance().markFirstLaunchDone();

        // save selected QuickLinks
        DbExecutor.getInstance().savePredefinedQuickLinks(quickLinks);

        // Calling finish afterwards removes the tutorial from the back stack, so Back from the
        // browser does not reopen it.
        Intent intent = new Intent(TutorialActivity.this, BrowserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA", true);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in_at_once, R.anim.fade_out_at_once);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from Lollipop on, and it takes effect only when the
        // system-bar-background flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.tutorial_status_bar_color));
        }
        setContentView(R.layout.activity_tutorial);

        ButterKnife.bind(this);
        showTrialIfNeeded();

        // init indicator part
        indicatorController = new IndicatorController(activity_tutorial);

        // init pagers
        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // With six pages, a limit of five keeps every page alive, so the quick-link page keeps its
        // grid and selections while the user moves on. The scroll listener also uses this value as
        // the last page index.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPx) {
                indicatorController.updateIndicatorPosition(offset, position);
                // While swiping, position is the page on the left. Next therefore disappears only
                // once page 5 is fully reached, and it returns as soon as a swipe back starts.
                if (position == mViewPager.getOffscreenPageLimit()) {
                    tvNext.setVisibility(View.GONE);
                } else {
                    tvNext.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        mViewPager.setCurrentItem(0);
    }


    public class TutorialPagerAdapter extends FragmentPagerAdapter {
        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages run from position 0 to 5. Any other index falls through to the
            // advanced-features page, which receives this activity as its done callback.
            switch (position) {
                case 0: return TutorialItemTabsFragment.newInstance();
                case 1: return TutorialItemQuickLinkSelectFragment.newInstance();
                case 2: return TutorialQuickLinkFragment.newInstance();
                case 3: return TutorialNothingFragment.newInstance();
                case 4: return TutorialPrivateFragment.newInstance();
                case 5: return TutorialAdvancedFeaturesFragment.newInstance(TutorialActivity.this);
            }
            return TutorialAdvancedFeaturesFragment.newInstance(TutorialActivity.this);
        }

        @Override
        public int getCount() {
            return 6;
        }
    }

}

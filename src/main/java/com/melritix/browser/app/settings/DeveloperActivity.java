/*
 * Developer settings screen that switches the stored server environment between production and
 * stage, toggles the tutorial flag, and exports a fixed list of quick-link sites to a file. Both
 * controls read their current value from SettingsPreferences when the screen is created and write
 * it back on every change. The server switch also notifies the regex provider. The export goes
 * through a storage permission check keyed by request code 32. The save runs at once when the
 * permission is already held, or later from onRequestPermissionsResult once it is granted.
 */
package com.melritix.browser.app.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;
import com.melritix.browser.app.WebTaskExecutor;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.helper.SnackbarUtils;

public class DeveloperActivity extends AppCompatActivity {

    @BindView(R.id.ivBack)
    public ImageButton ivBack;

    @BindView(R.id.rgServerTypes)
    protected RadioGroup rgServerTypes;

    @BindView(R.id.rbProd)
    protected RadioButton rbProd;

    @BindView(R.id.rbStage)
    protected RadioButton rbStage;

    @BindView(R.id.cbTutorial)
    protected CheckBox cbTutorial;

    /**
     * Fixed input for the quick-link export, passed unchanged to exportQuickLinks. Each factory
     * sets the flags: createFeatured sets both highlighted and featured to true, createHighlighted
     * sets only featured to true, and create leaves both false. The array keeps its written order
     * and every entry as typed, some with a scheme and some as bare domains. URLs listed more than
     * once, such as netflix.com, stay in the array more than once.
     */
    private static final SiteEntry[] sites = {
            SiteEntry.createFeatured("youtube.com"),
            SiteEntry.createFeatured("https://m.facebook.com"),
            SiteEntry.createFeatured("reddit.com"),
            SiteEntry.createFeatured("wikipedia.org"),
            SiteEntry.createFeatured("cnn.com"),
            SiteEntry.createFeatured("booking.com"),
            SiteEntry.createFeatured("netflix.com"),
            SiteEntry.createFeatured("https://www.instagram.com"),

            SiteEntry.createHighlighted("https://plus.google.com"),
            SiteEntry.createHighlighted("https://www.snapchat.com"),
            SiteEntry.createHighlighted("https://www.flickr.com"),
            SiteEntry.createHighlighted("https://www.kik.com"),
            SiteEntry.createHighlighted("https://www.periscope.tv"),
            SiteEntry.createHighlighted("https://medium.com"),
            SiteEntry.createHighlighted("https://soundcloud.com"),
            SiteEntry.createHighlighted("https://tinder.com"),
            SiteEntry.createHighlighted("https://slack.com"),
            SiteEntry.createHighlighted("http://www.classmates.com"),
            SiteEntry.createHighlighted("https://www.vine.co"),
            SiteEntry.createHighlighted("http://www.myspace.com/"),
            SiteEntry.createHighlighted("http://www.livejournal.com/"),
            SiteEntry.createHighlighted("thepiratebay.org"),
            SiteEntry.createHighlighted("yahoo.com"),
            SiteEntry.createHighlighted("ebay.com"),
            SiteEntry.createHighlighted("https://www.alipay.com/"),
            SiteEntry.createHighlighted("https://go.twitch.tv/"),
            SiteEntry.createHighlighted("https://imgur.com/"),
            SiteEntry.createHighlighted("taobao.com"),
            SiteEntry.createHighlighted("linkedin.com"),
            SiteEntry.createHighlighted("yandex.ru"),

            SiteEntry.create("Live.com"),
            SiteEntry.create("Sohu.com"),
            SiteEntry.create("baidu.com"),
            SiteEntry.create("Weibo.com"),
            SiteEntry.create("Jd.com"),

            SiteEntry.create("amazon.com"),
            SiteEntry.create("twitter.com"),
            SiteEntry.create("vk.com"),
            SiteEntry.create("live.com"),
            SiteEntry.create("sohu.com"),
            SiteEntry.create("jd.com"),
            SiteEntry.create("weibo.com"),
            SiteEntry.create("netflix.com"),
            SiteEntry.create("bing.com"),
            SiteEntry.create("twitch.tv"),
            SiteEntry.create("imgur.com"),
            SiteEntry.create("msn.com"),
            SiteEntry.create("wordpress.com"),
            SiteEntry.create("ok.ru"),
            SiteEntry.create("office.com"),
            SiteEntry.create("microsoft.com"),
            SiteEntry.create("aliexpress.com"),
            SiteEntry.create("apple.com"),
            SiteEntry.create("blogspot.com"),
            SiteEntry.create("stackoverflow.com"),
            SiteEntry.create("github.com"),
            SiteEntry.create("pinterest.com"),

            SiteEntry.create("dropbox.com"),
            SiteEntry.create("mozilla.org"),
            SiteEntry.create("ask.com"),
            SiteEntry.create("nytimes.com"),
            SiteEntry.create("dailymotion.com"),
            SiteEntry.create("quora.com"),
            SiteEntry.create("spotify.com"),
            SiteEntry.create("trello.com"),
            SiteEntry.create("forbes.com"),
            SiteEntry.create("giphy.com"),
            SiteEntry.create("duckduckgo.com"),
            SiteEntry.create("glassdoor.com"),
            SiteEntry.create("https://www.naver.com/"),
            SiteEntry.create("samsung.com"),
            SiteEntry.create("nicovideo.jp"),
            SiteEntry.create("soundcloud.com"),
            SiteEntry.create("whatsapp.com"),
            SiteEntry.create("adobe.com"),
            SiteEntry.create("behance.net"),
            SiteEntry.create("https://sogou.com/"),
            SiteEntry.create("http://www.yidianzixun.com/"),
            SiteEntry.create("https://www.accuweather.com/"),
            SiteEntry.create("https://bitly.com/"),
            SiteEntry.create("https://www.tumblr.com/"),
            SiteEntry.create("prezi.com"),
            SiteEntry.create("themeforest.net"),
            SiteEntry.create("seasonvar.ru"),
            SiteEntry.create("urbandictionary.com"),
            SiteEntry.create("upwork.com"),
            SiteEntry.create("rediff.com"),
            SiteEntry.create("patch.com"),
            SiteEntry.create("shopify.com"),
            SiteEntry.create("chatwork.com"),
            SiteEntry.create("nike.com"),
            SiteEntry.create("groupon.com")
    };

    /**
     * finish comes first and overridePendingTransition right after, so the left-slide enter and
     * exit animations replace the default ones for this closing transition.
     */
    private void finishWithTransition() {
        finish();
        overridePendingTransition(R.anim.activity_transition_enter_left_anim, R.anim.activity_transition_exit_left_anim);
    }

    /**
     * Sends the system back key through the same animated finish that the on-screen back button
     * uses.
     */
    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    /**
     * Plain holder for one quick-link URL and two flags. The fields are public and mutable. The
     * constructor is private, so instances come only from the three static factories.
     */
    public static class SiteEntry {
        public String url;
        /**
         * Both flags default to false, so create() returns an entry with neither flag set.
         */
        public boolean highlighted = false;
        public boolean featured = false;

        private SiteEntry(String url) {
            this.url = url;
        }

        public static SiteEntry create(String url) {
            return new SiteEntry(url);
        }

        /**
         * Returns featured true and highlighted false; createFeatured is the only factory that
         * sets both flags.
         */
        public static SiteEntry createHighlighted(String url) {
            SiteEntry entry = new SiteEntry(url);
            entry.highlighted = false;
            entry.featured = true;
            return entry;
        }

        /**
         * Sets both flags, so every entry in the first block of sites is both highlighted and
         * featured.
         */
        public static SiteEntry createFeatured(String url) {
            SiteEntry entry = new SiteEntry(url);
            entry.highlighted = true;
            entry.featured = true;
            return entry;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);
        // Must come after setContentView, because binding looks up the ids in the inflated layout
        // to fill the annotated fields and attach the click handlers; every following line uses
        // those fields.
        ButterKnife.bind(this);

        // The back icon is tinted with the white colour resource each time the screen is created.
        MiscHelper.tintImage(ivBack, ivBack.getContext().getResources().getColor(R.color.white));

        // The stored environment is restored before the listener is attached, so this first check
        // neither writes the preference back nor triggers onServerTypeChanged.
        if (SettingsPreferences.getInstance().isStageEnv()) {
            rgServerTypes.check(R.id.rbStage);
        } else {
            rgServerTypes.check(R.id.rbProd);
        }

        rgServerTypes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known ids change the preference. Any other id leaves it as it was,
                // but the regex provider is still notified below.
                switch (checkedId) {
                    case R.id.rbProd:
                        SettingsPreferences.getInstance().setStageEnv(false);
                        break;
                    case R.id.rbStage:
                        SettingsPreferences.getInstance().setStageEnv(true);
                        break;
                }
                // Runs after the preference write, so the stored environment has already changed
                // when the provider is notified.
                App.getRegexProvider().onServerTypeChanged();
            }
        });

        // Same order as the radio group: the state is set first and the listener attached
        // afterwards, so restoring the checkbox writes nothing.
        cbTutorial.setChecked(SettingsPreferences.getInstance().isTutorialEnabled());
        cbTutorial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsPreferences.getInstance().setTutorialEnabled(isChecked);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only when the first requested permission is write-storage and it was granted; a
        // denial does nothing and shows no message. The request code is passed on unchanged, so
        // saveQuickLinkFile picks the action.
        if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveQuickLinkFile(requestCode);
        }
    }

    /**
     * Runtime permission checks apply from API 23 (M). Below that, the permission is granted at
     * install time, so saving starts immediately.
     */
    private void checkStoragePermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                saveQuickLinkFile(requestCode);
            } else {
                // The request is asynchronous; the answer arrives in onRequestPermissionsResult
                // with this same requestCode.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        } else {
            saveQuickLinkFile(requestCode);
        }
    }

    /**
     * The annotation has no id; the binding class attaches this handler to R.id.ivBack.
     */
    @OnClick
    public void ivBack() {
        onBackPressed();
    }

    /**
     * Builds the Intent a caller uses to open this screen.
     */
    public static Intent createIntent(Activity activity) {
        return new Intent(activity, DeveloperActivity.class);
    }

    /**
     * Only code 32 has an action; any other code falls through the switch and nothing is saved.
     * The message is shown from rbStage and says where the file goes and which log tag holds the
     * JSON.
     */
    private void saveQuickLinkFile(int requestCode) {
        switch (requestCode) {
            case 32:
                WebTaskExecutor.getInstance().exportQuickLinks(sites, 1);
                SnackbarUtils.showText(rbStage, "File will be saved at Downloads/DefQuicklinks.txt. Look under \"QuickLinkJson\" Tag in logs for json");
                break;
        }
    }

    /**
     * Attached to R.id.generateuickLink by the binding class. It starts the export through the
     * permission check with request code 32.
     */
    @OnClick
    public void generateuickLink() {
        checkStoragePermission(32);
    }
}

/*
 * Application subclass that builds the process-wide singletons in onCreate and hands them out
 * through static getters: the application context, a main-thread Handler, the greenDAO session, a
 * RegexProvider and the activity lifecycle tracker. Each of those getters returns null until
 * onCreate has run, so other classes may only use them afterwards. The User is the exception: it
 * is built and loaded lazily on first request.
 */
package com.melritix.browser.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.mobile.web.browser.R;
import com.melritix.browser.app.helper.ActivityLifecycleTracker;
import com.melritix.browser.app.helper.ScreenHelper;
import com.melritix.browser.app.g.RegexProvider;
import com.melritix.browser.app.model.DaoMaster;
import com.melritix.browser.app.model.DaoSession;
import com.melritix.browser.app.model.DatabaseUpgradeHelper;
import com.melritix.browser.app.model.User;
import com.melritix.browser.app.settings.SettingsPreferences;

import org.greenrobot.greendao.database.Database;

public class App extends Application {
    private static ActivityLifecycleTracker lifecycleTracker;
    private static Context context;
    private static DaoSession daoSession;
    private static RegexProvider regexProvider;
    private static User user;
    private static Handler mainHandler;

    public static ActivityLifecycleTracker getLifecycleTracker() {
        return lifecycleTracker;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The user is created and loaded on first access only; later calls return that same instance
     * until the process ends. (Not named getUser: that would hide Context.getUser().)
     */
    public static User getCurrentUser() {
        if (user == null) {
            user = new User();
            user.load();
        }
        return user;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public static RegexProvider getRegexProvider() {
        return regexProvider;
    }

    /**
     * Maps the stored theme index to a string resource id. The default label shares case 0, so any
     * index outside 1 to 4, such as 7 or -1, yields the default theme name.
     */
    public static int getThemeName() {
        int index = SettingsPreferences.getInstance().getAppTheme();
        switch (index) {
            default:
            case 0:
                return R.string.default_theme_name;
            case 1:
                return R.string.hot_theme_name;
            case 2:
                return R.string.mint_theme_name;
            case 3:
                return R.string.soft_theme_name;
            case 4:
                return R.string.tasty_theme_name;
        }
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    private void initLogging() {
        com.flurry.android.FlurryAgent.Builder config = new com.flurry.android.FlurryAgent.Builder();
        config.withLogEnabled(true);
        config.build(this, "YOUR_API_KEY");
    }

    private static void initDatabase() {
        // Opens the "visor-db" database, upgrading it if needed; this depends on context having
        // been set earlier in onCreate.
        Database db = new DatabaseUpgradeHelper(context, "visor-db").getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    /**
     * Goes through getCurrentUser, so a user that was never requested is first created and loaded,
     * then saved.
     */
    public static void saveUser() {
        user = getCurrentUser();
        user.save();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        // Created on the main thread during onCreate, so the no-argument Handler binds to the main
        // looper; CallbackRunnable and CountTask post their results through it.
        mainHandler = new Handler();
        ScreenHelper.init(context);
        initDatabase();
        regexProvider = new RegexProvider();
        lifecycleTracker = new ActivityLifecycleTracker();
        registerActivityLifecycleCallbacks(lifecycleTracker);
        initLogging();
    }
}

/*
 * Keeps the rules and redirects in step with the backend. fetchVersion asks for the current
 * version and then starts fetchRegex and fetchRedirects; each of these skips its download when the
 * stored version matches and local data exists. The results fill the two halves of a
 * CounterHolder. notifyIfDone counts finished halves, and at two it ends the check and, if asked,
 * posts the holder on the EventBus. The version and the time of the last successful check persist
 * in SettingsPreferences, and a failed download replaces the version with a random one so that the
 * next check downloads again.
 */
package com.melritix.browser.app.g;

import com.melritix.browser.app.App;
import com.melritix.browser.app.WebTaskExecutor;
import com.melritix.browser.app.e.RedirectsResponse;
import com.melritix.browser.app.e.RegexApi;
import com.melritix.browser.app.e.ResultCallback;
import com.melritix.browser.app.events.CounterHolder;
import com.melritix.browser.app.helper.BrowserLog;
import com.melritix.browser.app.model.RedirectModel;
import com.melritix.browser.app.model.quicklink.RedirectRepository;
import com.melritix.browser.app.settings.SettingsPreferences;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;
import java.util.Random;

public class RegexProvider {

    private long lastCheck = -1;
    private String version = "";
    private CounterHolder status;
    /**
     * Set by fetchVersion and cleared only by notifyIfDone at the second count. While it is set,
     * checkVersion does nothing.
     */
    private boolean checking = false;
    private RegexApi api = new RegexApi();

    private RegexCache cache = new RegexCache();

    public RegexProvider() {
        restoreState();
    }

    private void applyCache(boolean force) {
        cache.load(force);
    }

    private void restoreState() {
        // Reads the stored check time and version at construction, so after a restart the 10
        // second gap still holds and an unchanged version can skip its downloads.
        lastCheck = SettingsPreferences.getInstance().getVersionRegexTime();
        version = SettingsPreferences.getInstance().getVersionRegex();
    }

    private void fetchRedirects(final boolean notifyWhenDone, String newVersion) {
        // A matching version plus at least one stored redirect means there is nothing to download.
        // The stored list is loaded into the cache only when notifyWhenDone is set; otherwise the
        // cache keeps its current map.
        if (version.equals(newVersion) && RedirectRepository.countRedirects() > 0) {
            if (notifyWhenDone) {
                cache.setRedirects(RedirectRepository.getRedirects());
            }
            BrowserLog.logDebugWithTag("RegexProvider", "getVersion same version");
            status.second = 200;
            notifyIfDone(notifyWhenDone);
        } else {
            api.fetchRedirects(new ResultCallback<RedirectsResponse>() {
                @Override
                public void onSuccess(RedirectsResponse result) {
                    BrowserLog.logDebugWithTag("RegexProvider", "redirects success");
                    // The fetched list is stored first, and the cache gets the list that
                    // saveRedirects returns.
                    List<RedirectModel> list = RedirectRepository.saveRedirects(result);
                    cache.setRedirects(list);
                    status.second = 200;
                    notifyIfDone(notifyWhenDone);
                }

                @Override
                public void onError() {
                    BrowserLog.logDebugWithTag("RegexProvider", "redirects failed");
                    if (notifyWhenDone) {
                        cache.setRedirects(RedirectRepository.getRedirects());
                    }
                    // the new version's redirects are still to be fetched
                    randomizeVersion();
                    status.second = 603;
                    notifyIfDone(notifyWhenDone);
                }
            });
        }
    }

    private void fetchRegex(final boolean notifyWhenDone, String newVersion) {

        File regexFile = new File(App.getContext().getCacheDir() + File.separator + "regex.bin");
        // The rules file is reused when the version matches and regex.bin exists. This path passes
        // false to applyRegexState, while a fresh download below passes true.
        if (version.equals(newVersion)
                && regexFile.exists()) {
            BrowserLog.logDebugWithTag("RegexProvider", "getVersion same version");
            status.first = 200;
            WebTaskExecutor.getInstance().applyRegexState(this, false, notifyWhenDone);
        } else {
            BrowserLog.logDebugWithTag("RegexProvider", "getRegex");
            api.fetchRegex(new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    BrowserLog.logDebugWithTag("RegexProvider", "getRegex success");
                    status.first = 200;
                    WebTaskExecutor.getInstance().applyRegexState(RegexProvider.this, true,
                            notifyWhenDone);

                }

                @Override
                public void onError() {
                    BrowserLog.logDebugWithTag("RegexProvider", "getRegex failed");
                    // the new version's rules are still to be fetched
                    randomizeVersion();
                    // 602 marks a rules failure. The state is still applied with false, so the
                    // earlier file, if any, stays in use.
                    status.first = 602;
                    WebTaskExecutor.getInstance().applyRegexState(RegexProvider.this, false,
                            notifyWhenDone);
                }
            });
        }
    }

    // The two halves finish on different threads; synchronized so neither count is lost.
    private synchronized void notifyIfDone(boolean notifyWhenDone) {
        status.increment();
        // The check ends at exactly two counts, and a third count does not post again.
        if (status.getCount() == 2) {
            checking = false;
            if (notifyWhenDone) {
                EventBus.getDefault().post(status);
            }
        }
    }

    private void saveLastCheck() {
        lastCheck = System.currentTimeMillis();
        SettingsPreferences.getInstance().setVersionRegexTime(lastCheck);
    }

    private void saveVersion() {
        SettingsPreferences.getInstance().setVersionRegex(version);
    }

    public void checkVersion() {
        BrowserLog.logDebugWithTag("RegexProvider", "checkVersion() called");
        // Skips while a check is running or within 10*1000 ms, ten seconds, of the last successful
        // version fetch. A call 8 seconds after one does nothing. lastCheck changes only on
        // success, so after a failed fetch the next call can start at once.
        if (!checking && System.currentTimeMillis() - lastCheck > 10*1000) {
            fetchVersion(false);
        }
    }

    public RegexCache getCache() {
        return cache;
    }

    public void fetchVersion(final boolean notifyWhenDone) {
        BrowserLog.logDebugWithTag("RegexProvider", "getVersion");
        checking = true;
        // A new holder for each check, so both halves and notifyIfDone start counting from zero.
        status = new CounterHolder();
        api.fetchVersion(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                saveLastCheck();
                // Both halves compare result with the stored version, which is assigned only
                // afterwards. Assigning it first would make both see a match and skip their
                // downloads.
                fetchRegex(notifyWhenDone, result);
                fetchRedirects(notifyWhenDone, result);
                version = result;
                // A null version from the body is stored as an empty string, so later
                // version.equals calls do not throw.
                if (result == null) {
                    version = "";
                }
                saveVersion();
            }

            @Override
            public void onError() {
                BrowserLog.logDebugWithTag("RegexProvider", "getVersion failed");
                // 601 in both halves marks a version failure. The cache still gets the stored
                // redirects.
                status.first = 601;
                status.second = 601;
                WebTaskExecutor.getInstance().applyRegexState(RegexProvider.this, false, notifyWhenDone);
                cache.setRedirects(RedirectRepository.getRedirects());
                notifyIfDone(notifyWhenDone);
            }
        });
    }

    /**
     * Loads the rules cache, forced or not, and then counts one finished half toward the two that
     * end a check.
     */
    public void applyState(boolean forceReload, boolean notify) {
        applyCache(forceReload);
        notifyIfDone(notify);
    }

    /**
     * The rules differ per environment but the version does not, so the stored version is
     * dropped and the rules of the newly chosen environment are fetched.
     */
    public void onServerTypeChanged() {
        randomizeVersion();
        fetchVersion(false);
    }

    /**
     * Replaces the stored version with "rand" and two random ints, so the next comparison with a
     * fetched version fails and both downloads run.
     */
    public void randomizeVersion() {
        Random random = new Random();
        version = "rand" + random.nextInt() + random.nextInt();
        SettingsPreferences.getInstance().setVersionRegex(version);
    }
}

/*
 * Funnels database and storage work onto one background thread, so calls run one at a time in the
 * order they were made. Results come back as EventBus events (AlbumState, QuickLinkItemHolder,
 * QuickLinkHolder), or, for submitWithCallback, through a CompletionCallback that runs on the main
 * thread. The shared instance is created lazily on first use.
 */
package com.melritix.browser.app;

import android.content.Context;
import android.os.Bundle;

import com.melritix.browser.app.events.AlbumState;
import com.melritix.browser.app.events.QuickLinkHolder;
import com.melritix.browser.app.events.QuickLinkItemHolder;
import com.melritix.browser.app.helper.BitmapDiskCache;
import com.melritix.browser.app.helper.BundleStorage;
import com.melritix.browser.app.model.Album;
import com.melritix.browser.app.model.AlbumGroup;
import com.melritix.browser.app.model.Bookmark;
import com.melritix.browser.app.model.PreDefinedQuickLink;
import com.melritix.browser.app.model.QuickLinkItem;
import com.melritix.browser.app.model.quicklink.AlbumGroupRepo;
import com.melritix.browser.app.model.quicklink.AlbumRepo;
import com.melritix.browser.app.model.quicklink.BookmarkRepo;
import com.melritix.browser.app.model.quicklink.PreDefinedQuickLinkRepo;
import com.melritix.browser.app.model.quicklink.QuickLinkRepository;
import com.melritix.browser.app.browser.tabs.TabRegistry;
import com.melritix.browser.app.tutorial.TutorialItemQuickLinkSelectFragment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

public class DbExecutor {

    private static DbExecutor instance;

    private ExecutorService executor;

    private DbExecutor() {
        // One thread at priority 4, just below Thread.NORM_PRIORITY (5). Because there is a single
        // worker, an album saved by a task queued before refreshData is already written when the
        // albums are read back.
        executor = Executors.newFixedThreadPool(1, new DbThreadFactory(4));
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each build their own
     * pool.
     */
    public static synchronized DbExecutor getInstance() {
        if (instance == null) {
            instance = new DbExecutor();
        }
        return instance;
    }

    /**
     * Runs on the worker thread and packs all albums together with the saved tab bundles into one
     * AlbumState, so subscribers receive both in a single event.
     */
    private void postAlbumData() {
        List<Album> albums = AlbumRepo.getAll();

        Map<Long, Bundle> savedTabs = TabRegistry.getInstance().loadSavedTabs();
        AlbumState state = new AlbumState();
        state.albums = albums;
        state.bundles = savedTabs;

        EventBus.getDefault().post(state);
    }

    /**
     * Runs in the background like the rest, but posts no event, unlike addQuickLinkAndNotify.
     */
    public void addBookmark(String url, String urlName, String imageUrl, double weight,
                                 boolean isAlive) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BookmarkRepo.create(url, urlName, imageUrl, weight, isAlive);
            }
        });
    }

    public void addQuickLinkAndNotify(String url, String urlName, String imageUrl, double weight,
                                 boolean notify) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null urlName falls back to the url. The event is posted only when notify is
                // true, although the link is added either way.
                QuickLinkItem item = QuickLinkRepository.addLink(url, urlName == null ? url : urlName, imageUrl, weight);
                if (notify) {
                    QuickLinkItemHolder holder = new QuickLinkItemHolder();
                    holder.item = item;

                    EventBus.getDefault().post(holder);
                }
            }
        });
    }

    /**
     * The cached favicon and cover bitmaps are removed first, and they stay removed even when the
     * database delete then fails.
     */
    public void deleteAlbum(Album album, String faviconKey, String coverKey) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                BitmapDiskCache.getInstance().remove(faviconKey);
                BitmapDiskCache.getInstance().remove(coverKey);

                AbstractDao dao = App.getDaoSession().getAlbumDao();

                try {
                    dao.delete(album);
                    // Set only after a successful delete; on a DaoException the album keeps its
                    // index and the error is dropped.
                    album.index = -1L;
                } catch (DaoException e) {
                }
            }
        });
    }

    public void deleteAlbumGroupById(final long id) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                AlbumGroupRepo.deleteById(id);
            }
        });
    }

    public void deleteQuickLink(final QuickLinkItem item) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                QuickLinkRepository.deactivate(item);
            }
        });
    }

    /**
     * Returns the Future of the wrapper, so it is done once the task has run and the callback has
     * been posted, not once the callback itself has executed. An exception from the task is held
     * in that Future, and the callback is then never posted.
     */
    public Future submitWithCallback(Runnable runnable, CompletionCallback callback) {
        return executor.submit(new CallbackRunnable(runnable, callback));
    }

    public void loadPredefinedQuickLinks() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<PreDefinedQuickLink> links = TutorialItemQuickLinkSelectFragment.loadTutorialQuickLinks();

                QuickLinkHolder holder = new QuickLinkHolder();
                holder.quickLinks = links;
                EventBus.getDefault().post(holder);
            }
        });
    }

    public void refreshData() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                postAlbumData();
            }
        });
    }

    public void updateAlbum(Album album, boolean withImages) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AlbumRepo.saveAlbum(album, withImages);
            }
        });
    }

    public void saveAlbumGroup(AlbumGroup group) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                AlbumGroupRepo.save(group);
            }
        });
    }

    public void savePredefinedQuickLinks(List<PreDefinedQuickLink> preDefinedQuickLinks) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PreDefinedQuickLinkRepo.saveAsQuickLinks(preDefinedQuickLinks);
            }
        });
    }

    /**
     * Unlike the other methods, this writes on the calling thread instead of going through the
     * pool, so it is not ordered with queued tasks.
     */
    public void saveBookmark(String url, Bookmark bookmark) {
        BookmarkRepo.updateUrl(url, bookmark);
    }

    public void updateQuickLink(String urlLink, QuickLinkItem item) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                QuickLinkRepository.replaceLink(urlLink, item);
            }
        });
    }

    /**
     * The bundle is written later on the worker thread, so the stored content is whatever the
     * bundle holds when the task runs.
     */
    public void saveSession(Context context, Bundle bundle, String name) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BundleStorage.writeBundle(context, bundle, name);
            }
        });
    }

    public interface CompletionCallback {
        void onComplete();
    }

    /**
     * Gives every pool thread the name DB_BACK_THREAD and the priority passed in.
     */
    private static final class DbThreadFactory implements ThreadFactory {
        private final int priority;

        public DbThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("DB_BACK_THREAD");
            thread.setPriority(priority);

            return thread;
        }
    }
}

/*
 * Exercises AlbumRepo and AlbumGroupRepo, whose writes the tests await by polling with
 * TestSupport.waitFor rather than reading back at once. Rows are read through stored(), which
 * detaches the session's cached albums so AlbumRepo.getAll returns what the database holds. Album
 * tests cover saving, updating and deleting, and saving when the image cache folder cannot be
 * opened. The group test covers creating, renaming by reusing an id, and deleting.
 */
package com.melritix.browser.app.model.quicklink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.melritix.browser.app.App;
import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.helper.BitmapDiskCache;
import com.melritix.browser.app.model.Album;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumRepoTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** The rows as stored, not the session's cached objects. */
    private static List<Album> stored() {
        // detachAll empties greenDAO's identity scope, so the next query builds new objects from
        // the rows instead of handing back the same album instance.
        App.getDaoSession().getAlbumDao().detachAll();
        return AlbumRepo.getAll();
    }

    @Test
    public void aTabIsSavedUpdatedAndDeletedAsAnAlbumRow() {
        Album album = AlbumRepo.newAlbum();
        album.title = "Start";
        album.url = "https://a.example/";
        AlbumRepo.saveAlbumWithImages(album);
        TestSupport.waitFor("the saved album", () -> stored().size() == 1);
        assertEquals("https://a.example/", stored().get(0).url);

        album.title = "Moved";
        // Group id and order are stored with the album and must survive the update.
        album.setGroupId(7);
        album.setGroupOrder(2.5);
        AlbumRepo.updateAlbum(album);
        TestSupport.waitFor("the updated album", () -> "Moved".equals(stored().get(0).getTitle()));
        Album row = stored().get(0);
        // The update keeps the row's index rather than inserting a new row.
        assertEquals(album.index, row.index);
        assertEquals(7, row.getGroupId());
        assertEquals(2.5, row.getGroupOrder(), 0.0);

        AlbumRepo.deleteWithImages(album);
        // The row is deleted first, then the album's index becomes -1.
        TestSupport.waitFor("the deleted album's index -1", () -> album.index == -1L);
        assertTrue(stored().isEmpty());
    }

    @Test
    public void aTabIsSavedWhenItsImageCacheCannotOpen() throws Exception {
        // A plain file named TabsCache in the disk cache directory, where the album image cache
        // folder would go.
        File cache = new File(BitmapDiskCache.StorageUtils.getDiskCacheDir(App.getContext()), "TabsCache");
        cache.getParentFile().mkdirs();
        assertTrue(cache.createNewFile()); // a file where the cache folder goes: opening it fails
        Album album = AlbumRepo.newAlbum();
        album.url = "https://a.example/";
        // A 4x4 favicon gives the save an image to write.
        album.favicon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        AlbumRepo.saveAlbumWithImages(album);
        TestSupport.waitFor("the saved album", () -> stored().size() == 1);
        // The album row is still saved; only its favicon comes back null.
        assertNull(stored().get(0).favicon);
    }

    @Test
    public void tabGroupsAreCreatedRenamedAndDeleted() {
        AlbumGroupRepo.create(7, "Work");
        AlbumGroupRepo.create(8, "Play");
        TestSupport.waitFor("two groups", () -> AlbumGroupRepo.getNamesById().size() == 2);
        // Creating with an existing id renames that group instead of adding a third.
        AlbumGroupRepo.create(7, "Office");
        TestSupport.waitFor("the renamed group", () -> "Office".equals(AlbumGroupRepo.getNamesById().get(7L)));
        assertEquals("Play", AlbumGroupRepo.getNamesById().get(8L));

        AlbumGroupRepo.delete(8);
        TestSupport.waitFor("the deleted group", () -> AlbumGroupRepo.getAll().size() == 1);
        // Deleting id 8 leaves only group 7 with its new name.
        assertEquals(Collections.singletonMap(7L, "Office"), AlbumGroupRepo.getNamesById());
    }
}

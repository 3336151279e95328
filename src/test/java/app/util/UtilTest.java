/*
 * Tests the storage and media helpers against an in-memory image table, and the preference helper
 * against the app's shared preferences. addImage inserts rows through the content resolver into
 * MediaProvider, which getRecentPhotos and loadAlbums then query, so the provider has to be
 * registered before any insert.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.privania.app.model.AlbumInfo;
import com.privania.app.model.PhotoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // The temp dir, the newest photos and the albums, from the images on the device.
    @Test
    public void recentPhotosAndAlbumsFromDeviceMedia() throws Exception {
        // Registers MediaProvider under the MediaStore authority, so resolver calls on MediaStore
        // URIs reach its SQLite table.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Dates are in seconds: b at 3000 is the newest, then c at 2000, then a at 1000; tiny at
        // 4000 is newer still, but its size of 500 keeps it out.
        Uri a = addImage("/sdcard/DCIM/Camera/a.jpg", 1000, 50000);
        Uri b = addImage("/sdcard/DCIM/Camera/b.jpg", 3000, 50000);
        Uri c = addImage("/sdcard/Pictures/Shots/c.png", 2000, 50000);
        addImage("/sdcard/Pictures/Shots/tiny.png", 4000, 500); // not over 10 kB

        StorageManager storage = StorageManager.getInstance();
        storage.initPaths(context);
        File gameDir = new File(storage.getGameDir());
        assertEquals("GameCCTemp", gameDir.getParentFile().getName());
        assertTrue(storage.createDirectory(gameDir));
        assertTrue(gameDir.isDirectory());
        // An ancestor that can't be made (a file stands in its place) gives false, once.
        File blocker = new File(gameDir, "blocker");
        assertTrue(blocker.createNewFile());
        // Runs on another thread with a ten-second limit, so a call that never returned would fail
        // the test on the timeout instead of hanging it.
        assertFalse(Executors.newSingleThreadExecutor().submit(() -> storage.createDirectory(new File(blocker, "a/b")))
                .get(10, TimeUnit.SECONDS));

        // A limit of 2 returns b and c; a limit of 10 starts with b, c, a, so tiny.png never leads
        // even though it was added last.
        ArrayList<PhotoItem> recent = storage.getRecentPhotos(context, 2);
        assertEquals(Arrays.asList(b, c), Arrays.asList(recent.get(0).getUri(), recent.get(1).getUri()));
        ArrayList<PhotoItem> all = storage.getRecentPhotos(context, 10);
        assertEquals(Arrays.asList(b, c, a), Arrays.asList(all.get(0).getUri(), all.get(1).getUri(), all.get(2).getUri()));

        List<String> titles = new ArrayList<>();
        Map<String, AlbumInfo> albums = MediaUtil.loadAlbums(context, titles);
        // Titles are album folder paths, and the same strings key the returned map; the assert
        // fixes the Shots folder ahead of Camera.
        assertEquals(Arrays.asList("/sdcard/Pictures/Shots", "/sdcard/DCIM/Camera"), titles);
        // An album's name is the last segment of its folder, and its path is the folder path
        // without a trailing slash.
        assertEquals("Camera", albums.get(titles.get(1)).getName());
        assertEquals("/sdcard/DCIM/Camera", albums.get(titles.get(1)).getPath());
    }

    @Test
    public void sharedPrefsRoundTripAndDeleteOnFailedRead() {
        SharedPrefs.putString(context, "token", "abc");
        assertEquals("abc", SharedPrefs.getString(context, "token"));
        SharedPrefs.remove(context, "token");
        assertEquals("", SharedPrefs.getString(context, "token"));

        // A value that is not a string fails to read, so the key is deleted.
        SharedPreferences prefs = context.getSharedPreferences("SC_SHARED_PREFERENCE", 0);
        prefs.edit().putInt("count", 5).commit();
        // SharedPreferences.getString on an int entry throws ClassCastException; the helper
        // answers with the empty string instead.
        assertEquals("", SharedPrefs.getString(context, "count"));
        assertFalse(prefs.contains("count"));
    }

    private Uri addImage(String data, long dateAddedSec, long size) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, data);
        // Index 8 skips the leading "/sdcard/": for "/sdcard/DCIM/Camera/a.jpg" the relative path
        // is "DCIM/Camera/" and the display name is "a.jpg".
        values.put(MediaStore.Images.Media.RELATIVE_PATH, data.substring(8, data.lastIndexOf('/') + 1));
        values.put(MediaStore.Images.Media.DISPLAY_NAME, data.substring(data.lastIndexOf('/') + 1));
        values.put(MediaStore.Images.Media.MIME_TYPE, data.endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAddedSec);
        values.put(MediaStore.Images.Media.SIZE, size);
        // Returns the provider's URI with the new row id appended, which the asserts compare
        // against PhotoItem.getUri.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The device's image table in SQLite, queried as MediaStore answers it. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes an in-memory database, so each provider instance starts with an
            // empty table.
            db = SQLiteDatabase.create(null);
            // Column names match the MediaStore constants that addImage writes, such as _data,
            // _size and date_added, so inserts and the helpers' queries resolve.
            db.execSQL("create table images (_id integer primary key, _data text, relative_path text,"
                    + " mime_type text, _display_name text, date_added integer, _size integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Passes projection, selection, arguments and sort order straight to SQLite without
            // grouping, so the helpers' own sort clause decides the order.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

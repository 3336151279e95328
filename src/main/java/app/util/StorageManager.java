/*
 * Lazily created singleton that owns a static base directory for generated files and queries
 * MediaStore for recent images. initPaths must run before getGameDir, because basePath stays null
 * until then. getRecentPhotos returns up to count larger images as PhotoItems, ordered by
 * PhotoItem's own comparison.
 */
package app.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.privania.app.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class StorageManager {
    private static StorageManager instance = null;
    /**
     * save generating photo path
     */
    private static String basePath;

    private StorageManager() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static StorageManager getInstance() {
        if (instance == null) {
            synchronized (StorageManager.class) {
                if (instance == null) {
                    instance = new StorageManager();
                }
            }
        }
        return instance;
    }

    public String getGameDir() {
        // With basePath ".../Pictures/GameCCTemp/", this gives ".../Pictures/GameCCTemp/gamecc".
        // No separator is added here, because basePath already ends with '/'.
        return basePath + "gamecc";
    }

    /**
     * init basePath
     */
    public void initPaths(Context context) {
        boolean isSDPresent = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // getExternalFilesDir can return null even when the state reports mounted. That case falls
        // through to the cache directory below.
        File baseDir = isSDPresent ? context
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES) : null;
        if (baseDir == null)
            baseDir = context.getCacheDir();
        basePath = baseDir.getAbsolutePath() + "/" + "GameCCTemp" + "/";
    }

    /**
     * @param dir
     * @introduction 递归创建storage文件夹
     * @return
     */
    public boolean createDirectory(File dir) {
        // Missing ancestors are created first, from the top down. The result only reflects the
        // last mkdir, so it is false when dir already exists.
        if (!dir.getParentFile().exists()) {
            createDirectory(dir.getParentFile());
        }
        return dir.mkdir();
    }

    // 最近照片 PhotoItem List (含日期)
    public ArrayList<PhotoItem> getRecentPhotos(Context context, int count) {

        ArrayList<PhotoItem> photoPathLists;
        photoPathLists = new ArrayList<>();
        try {
            String mediaColumn;
            // From Android Q onward the RELATIVE_PATH column is read in place of DATA. Only the
            // _ID is used to build the returned Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mediaColumn = MediaStore.Images.Media.RELATIVE_PATH;
            } else {
                mediaColumn = MediaStore.Images.Media.DATA;
            }
            String[] projection = new String[]{ MediaStore.Images.Media._ID, mediaColumn, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
            // Keeps only images larger than 10000 bytes and sorts them newest first by DATE_ADDED,
            // so the loop below meets the most recent ones first.
            Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.SIZE+">?", new String[]{ "10000"}, MediaStore.Images.Media.DATE_ADDED+" desc");
            
            if (cur != null && cur.moveToFirst()) {
                int pid;
                String path;
                String mime_type;
                String display_name;
                long last_date;

                int pidColumn = cur.getColumnIndex(MediaStore.Images.Media._ID);
                int pathColumn = cur.getColumnIndex(mediaColumn);
                int mimeColumn = cur.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                int displayColumn = cur.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                int lastDateColumn = cur.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                Uri contentUri;
                do {
                    pid = cur.getInt(pidColumn);
                    path = cur.getString(pathColumn);
                    mime_type = cur.getString(mimeColumn);
                    display_name = cur.getString(displayColumn);
                    last_date = cur.getLong(lastDateColumn);
                    contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pid);
                    if (contentUri != null) {
                        // DATE_ADDED is in seconds. Multiplying by 1000 turns 1700000000 into the
                        // millisecond value 1700000000000.
                        photoPathLists.add(new PhotoItem(contentUri, last_date*1000L));
                        // The check runs after each add, so count 3 yields 3 items, and count 0 or
                        // a negative count still yields 1.
                        if (--count <= 0) {
                            break;
                        }
                    }
                } while (cur.moveToNext());
            }
            if(cur!=null) {
                cur.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 按 PhotoItem 自身的比较规则排序
        Collections.sort(photoPathLists);
        return photoPathLists;
    }

}

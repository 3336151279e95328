/*
 * Reads image paths from the MediaStore. loadAlbums groups the images by parent folder, prepareUri
 * turns a picked URI into a file path, and decodeSampledBitmap loads a file shrunk by a power of
 * two. The methods share no state, and each one closes its cursor once it has read it.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.privania.app.model.AlbumInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaUtil {

    /**
     * Groups the device's images by folder. titlesOut is refilled with the folder paths, the folder
     * of the newest image first; the map is keyed by the same paths.
     */
    public static Map<String, AlbumInfo> loadAlbums(Context context, List<String> titlesOut) {
        titlesOut.clear();
        Map<String, AlbumInfo> albums = new HashMap<String, AlbumInfo>();
        // The rows come newest first, so the first row seen from each folder decides that folder's
        // place in titlesOut.
        Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
        if (cur == null) {
            return albums;
        }
        while (cur.moveToNext()) {
            String data = cur.getString(0);
            // Rows without a file path (or directly under "/") have no folder to show.
            if (data == null || data.lastIndexOf('/') < 1) {
                continue;
            }
            String dir = data.substring(0, data.lastIndexOf('/'));
            // Only a folder's first image adds it, so each folder appears once. For
            // /sdcard/DCIM/Camera/a.jpg the key is /sdcard/DCIM/Camera and the album name is
            // Camera.
            if (!albums.containsKey(dir)) {
                titlesOut.add(dir);
                albums.put(dir, new AlbumInfo(dir.substring(dir.lastIndexOf('/') + 1), dir));
            }
        }
        cur.close();
        return albums;
    }

    /**
     * Returns a file path to read the image from: the path of a file URI, or the DATA column of a
     * media URI (null when the resolver has none).
     */
    public static String prepareUri(ContentResolver resolver, Uri uri) {
        // Any scheme other than content, such as file, is taken as a plain path.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cur = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                path = cur.getString(0);
            }
            cur.close();
        }
        return path;
    }

    /**
     * Decodes the file at the largest power-of-two reduction that still keeps both sides at or
     * above reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills options with the image's dimensions only, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 4000x3000 image with 1000x700 requested. Halving to 2000x1500 passes and
        // quartering to 1000x750 passes, but 500x375 fails, so sampleSize ends at 4.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}

/*
 * Passes the Uri as a string to the Universal Image Loader singleton, with the ImageView wrapped
 * in an ImageViewAware and no listeners.
 */
package app.util;

import android.net.Uri;
import android.widget.ImageView;

public class ImageLoaderHelper {
    public static void displayImage(Uri uri, ImageView imageView, com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        com.nostra13.universalimageloader.core.ImageLoader
                .getInstance().displayImage(uri.toString(), new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(imageView), options, null, null);
    }
}

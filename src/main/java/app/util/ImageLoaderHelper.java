package app.util;

import android.net.Uri;
import android.widget.ImageView;

public class ImageLoaderHelper {
    public static void displayImage(Uri uri, ImageView imageView, c.g.a.b.c_2 options) {
        // uri must not be null; its string form is the address passed on.
        c.g.a.b.d_2
                .c().a(uri.toString(), new c.g.a.b.n.b_2(imageView), options, null, null);
    }
}

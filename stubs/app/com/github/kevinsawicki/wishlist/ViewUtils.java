// Stand-in for the wishlist library's ViewUtils: visibility helper.
package com.github.kevinsawicki.wishlist;

import android.view.View;

public class ViewUtils {
    /** Hides the view (GONE) or shows it again when it is gone. */
    public static <V extends View> V setGone(V view, boolean gone) {
        if (view != null) {
            if (gone) {
                view.setVisibility(View.GONE);
            } else if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
}

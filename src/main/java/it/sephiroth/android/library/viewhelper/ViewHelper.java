/*
 * Chooses a view helper by Android API level and defines the small contract those helpers share:
 * horizontal scrolling, posting work to the view, and reporting horizontal scroll support. create
 * returns the JellyBean helper on API 16 and above, the ICS helper on 14 and 15, and
 * DefaultViewHelper below that. Each helper wraps the view it was built with.
 */
package it.sephiroth.android.library.viewhelper;

import android.os.Build;
import android.util.Log;
import android.view.View;

import it.sephiroth.android.library.viewhelper.ics.ICSViewHelper;
import it.sephiroth.android.library.viewhelper.jellybean.JellyBeanViewHelper;

public class ViewHelper {

    static public abstract class BaseViewHelper {

        protected View view;

        protected BaseViewHelper(View view) {
            this.view = view;
        }

        /**
         * Set the horizontal scrolled position of your view.
         *
         * @param x The x position to scroll to
         */
        public abstract void setScrollX(int x);

        public abstract void post(Runnable action);

        public abstract boolean canScrollX();
    }

    static public final BaseViewHelper create(View view) {

        // Checks run from the newest level down, so a JellyBean device never reaches the ICS
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return new JellyBeanViewHelper(view);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new ICSViewHelper(view);
        } else {
            return new DefaultViewHelper(view);
        }
    }

    public static class DefaultViewHelper extends BaseViewHelper {

        public DefaultViewHelper(View view) {
            super(view);
        }

        @Override
        public void post(Runnable action) {
            view.post(action);
        }

        @Override
        public void setScrollX(int x) {
            Log.d("ViewHelper", "setScrollX: " + x);
            // Keeps the current vertical offset and moves only the horizontal one.
            view.scrollTo(x, view.getScrollY());
        }

        @Override
        public boolean canScrollX() {
            // Always returns false on this fallback path.
            return false;
        }
    }
}

/*
 * Checks that ViewHelper.create returns a different helper class per API level by faking
 * Build.VERSION.SDK_INT around each call, then drives all three helpers on one horizontally
 * scrollable view. Each helper must move the real scroll position and queue a runnable on the main
 * looper, but only the two newer helpers report that the view can scroll.
 */
package it.sephiroth.android.library.viewhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import it.sephiroth.android.library.viewhelper.ics.ICSViewHelper;
import it.sephiroth.android.library.viewhelper.jellybean.JellyBeanViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewHelperTest {

    // create() picks the helper by Build.VERSION.SDK_INT; each scrolls, posts and answers canScrollX.
    @Test
    public void helperPerApiLevel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalScrollView view = new HorizontalScrollView(activity);
        View content = new View(activity);
        // Content of 500 inside a 100-wide scroll view is what gives it room to scroll to the
        // right.
        content.setMinimumWidth(500);
        view.addView(content);
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
        // Drains the main looper so the work queued by setContentView has run before any check.
        shadowOf(Looper.getMainLooper()).idle();

        ViewHelper.BaseViewHelper jellyBean = createAt(Build.VERSION_CODES.JELLY_BEAN, view);
        ViewHelper.BaseViewHelper ics = createAt(Build.VERSION_CODES.ICE_CREAM_SANDWICH, view);
        ViewHelper.BaseViewHelper old = createAt(Build.VERSION_CODES.HONEYCOMB_MR2, view);
        assertEquals(JellyBeanViewHelper.class, jellyBean.getClass());
        assertEquals(ICSViewHelper.class, ics.getClass());
        assertEquals(ViewHelper.DefaultViewHelper.class, old.getClass());

        assertTrue(jellyBean.canScrollX());
        assertTrue(ics.canScrollX());
        assertFalse(old.canScrollX());

        final int[] ran = {0};
        Runnable action = new Runnable() {
            @Override
            public void run() {
                ran[0]++;
            }
        };
        // x grows by 50 per helper (50, 100, 150), so each assertion proves that this helper, not
        // an earlier one, moved the view.
        int x = 0;
        for (ViewHelper.BaseViewHelper helper : new ViewHelper.BaseViewHelper[]{jellyBean, ics, old}) {
            helper.setScrollX(x += 50);
            assertEquals(x, view.getScrollX());
            helper.post(action);
        }
        // Idling for 100 ms runs the three posted runnables, including any a helper posts with a
        // delay up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, ran[0]);
    }

    private static ViewHelper.BaseViewHelper createAt(int sdk, View view) {
        // The real level is put back in finally so a failing create cannot leave the fake level
        // for the rest of the test run.
        int real = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            return ViewHelper.create(view);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", real);
        }
    }
}

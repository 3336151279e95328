/*
 * Drives a `SWGResourcePager` of strings whose fetch only records the requested page. Each `next`
 * requests the following page, and `feedItems` returns only items not yet held, judged by `getId`.
 * Paging stops once the held count reaches the total or a page comes back empty, and `reset`
 * starts again at page 0 with nothing held.
 */
package com.zenneno.gamecc.model.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SWGResourcePagerTest {
    private final List<Integer> requested = new ArrayList<Integer>();
    /**
     * Uses the string itself as the id, so equal strings count as duplicates; the fetch records
     * the page number instead of loading anything.
     */
    private final SWGResourcePager<String> pager = new SWGResourcePager<String>() {
        @Override
        protected Object getId(String item) {
            return item;
        }

        @Override
        protected void fetchItems(Integer page) {
            requested.add(page);
        }
    };

    @Test
    public void feedsOnlyNewItemsUntilTheTotalIsReached() {
        pager.next();
        assertEquals(Arrays.asList("a", "b"), pager.feedItems(Arrays.asList("a", "b"), 3));
        assertTrue(pager.hasMore());
        pager.next();
        // "b" is already held, so only "c" is returned; with 3 held out of 3, there is nothing
        // more.
        assertEquals(Collections.singletonList("c"), pager.feedItems(Arrays.asList("b", "c"), 3));
        assertFalse(pager.hasMore());
        // The two calls to `next` requested pages 0 and 1.
        assertEquals(Arrays.asList(0, 1), requested);
        assertEquals(3, pager.size());
        assertEquals(3, pager.getAllCount());

        // After a reset, the next request is for page 0 again and no items are held.
        pager.reset().next();
        assertEquals(0, (int) requested.get(2));
        assertEquals(0, pager.size());
    }

    @Test
    public void emptyPageEndsPaging() {
        // An empty page with a total of 0 ends paging at once.
        assertTrue(pager.feedItems(Collections.<String>emptyList(), 0).isEmpty());
        assertFalse(pager.hasMore());
    }
}

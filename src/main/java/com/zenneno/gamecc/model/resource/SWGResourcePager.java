package com.zenneno.gamecc.model.resource;

import com.zenneno.gamecc.model.helper.ResourcePager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a list endpoint that answers with one page of results and the total count.
 */
public abstract class SWGResourcePager<E> extends ResourcePager<E> {

    /**
     * Stores a page and returns only its items that were not loaded before.
     */
    public List<E> feedItems(List<E> pageItems, int totalCount) {
        List<E> newItems = new ArrayList<E>();
        allCount = totalCount;
        page++;
        if (pageItems == null || pageItems.isEmpty()) {
            hasMore = false;
            return newItems;
        }
        for (E item : pageItems) {
            Object id = getId(item);
            if (!resources.containsKey(id)) {
                resources.put(id, item);
                newItems.add(item);
            }
        }
        received += pageItems.size();
        hasMore = received < totalCount;
        return newItems;
    }
}

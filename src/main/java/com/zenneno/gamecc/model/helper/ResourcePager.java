/*
 * Base for paged lists: next() asks the subclass to fetch the current page, and items are kept in
 * resources by getId(). page, received, allCount and hasMore change only in reset() or in
 * subclasses; nothing here moves them forward.
 */
package com.zenneno.gamecc.model.helper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests a resource page by page and keeps the items loaded since the last reset, keyed by id.
 */
public abstract class ResourcePager<E> {
    /**
     * LinkedHashMap keeps items in load order. An id seen again replaces its item but keeps the
     * first position.
     */
    protected final Map<Object, E> resources = new LinkedHashMap<Object, E>();
    protected int page = 0;
    protected int received = 0;
    protected int allCount = 0;
    protected boolean hasMore = true;

    public ResourcePager<E> reset() {
        page = 0;
        received = 0;
        allCount = 0;
        hasMore = true;
        resources.clear();
        return this;
    }

    public void next() {
        // page is not advanced here, so calling next() twice without a subclass update requests
        // the same page again.
        fetchItems(page);
    }

    public boolean hasMore() {
        return hasMore;
    }

    public int size() {
        return resources.size();
    }

    public int getAllCount() {
        return allCount;
    }

    public E item(Object id) {
        return resources.get(id);
    }

    protected abstract Object getId(E resource);

    protected abstract void fetchItems(Integer page);
}

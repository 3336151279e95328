/*
 * Immutable image entry whose natural order puts the larger dateMs first, so sorting a list of
 * them lists the newest image first.
 */
package com.privania.app.model;

import android.net.Uri;

/**
 * A device image and the time it was added, in milliseconds. Sorts newest first.
 */
public class PhotoItem implements Comparable<PhotoItem> {
    private final Uri uri;
    private final long dateMs;

    public PhotoItem(Uri uri, long dateMs) {
        this.uri = uri;
        this.dateMs = dateMs;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int compareTo(PhotoItem another) {
        // The arguments are swapped to reverse the order: with dates 2000 and 1000, compare(1000,
        // 2000) is negative, so the 2000 item sorts first. Long.compare avoids the overflow that a
        // subtraction cast to int could give.
        return Long.compare(another.dateMs, dateMs);
    }
}

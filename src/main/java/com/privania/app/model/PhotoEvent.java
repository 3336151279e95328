/*
 * Immutable carrier that takes one image Uri from the capture or picker code to its EventBus
 * subscribers.
 */
package com.privania.app.model;

import android.net.Uri;

/**
 * Posted on the EventBus with the photo that was taken or picked.
 */
public class PhotoEvent {
    private final Uri uri;

    public PhotoEvent(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}

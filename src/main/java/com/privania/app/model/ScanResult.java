/*
 * Immutable carrier of the Uri a QR scan produced, for EventBus subscribers.
 */
package com.privania.app.model;

import android.net.Uri;

/**
 * Posted on the EventBus when a QR code was scanned.
 */
public class ScanResult {
    private final Uri uri;

    public ScanResult(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}

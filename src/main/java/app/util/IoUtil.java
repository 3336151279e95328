/*
 * Closes a Closeable without throwing: a null argument returns at once, and an IOException from
 * close is dropped.
 */
package app.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {
    public static void closeQuietly(Closeable closeable) {
        // Null is allowed, so callers can close a stream that was never opened.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }
}

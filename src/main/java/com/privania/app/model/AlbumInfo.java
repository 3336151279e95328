/*
 * Immutable pair of a folder's display name and full path; both fields are final and set only by
 * the constructor.
 */
package com.privania.app.model;

/**
 * A folder of device images: its name (the last path segment) and its full path.
 */
public class AlbumInfo {
    private final String name;
    private final String path;

    public AlbumInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}

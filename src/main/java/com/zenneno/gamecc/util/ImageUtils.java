/*
 * Each getter returns null when the resource itself is null.
 */
package com.zenneno.gamecc.util;

import io.swagger.client.model.Resource;

/**
 * Picks an image URL of the wanted size, falling back to the original.
 */
public class ImageUtils {
    public static String getOriginal(Resource resource) {
        return resource == null ? null : resource.getOriginalUrl();
    }

    public static String getSmall(Resource resource) {
        // Example: a resource with no small thumbnail yields its original URL; a null resource
        // goes to getOriginal and yields null.
        return resource == null || resource.getThumbSmallUrl() == null ? getOriginal(resource) : resource.getThumbSmallUrl();
    }

    public static String getMedium(Resource resource) {
        return resource == null || resource.getThumbMediumUrl() == null ? getOriginal(resource) : resource.getThumbMediumUrl();
    }
}

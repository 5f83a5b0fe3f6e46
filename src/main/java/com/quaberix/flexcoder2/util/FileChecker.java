package com.quaberix.flexcoder2.util;

import com.quaberix.flexcoder2.items.BgResource;
import com.quaberix.flexcoder2.managers.ImageLoader;

public final class FileChecker {
    private FileChecker() {
    }

    /**
     * Not null, and not empty when it is text.
     */
    public static boolean isValid(Object value) {
        return value != null && !(value instanceof String && ((String) value).length() == 0);
    }

    /**
     * True when the resource names an image of the project that is not loaded yet.
     */
    public static boolean check(BgResource resource) {
        return resource != null && !resource.isLoaded()
                && ImageLoader.getInstance().getName(resource.resourceId) != null;
    }
}

package com.quaberix.flexcoder2.managers;

import android.graphics.drawable.Drawable;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.util.ExceptionFormatter;
import com.quaberix.flexcoder2.util.Logger;

import java.io.InputStream;
import java.util.HashMap;

/**
 * The project's images: each resource id names an image file of the app's assets.
 */
public final class ImageLoader {
    private static ImageLoader instance;
    private final HashMap names = new HashMap();

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void register(int resourceId, String name) {
        names.put(resourceId, name);
    }

    public void clear() {
        names.clear();
    }

    /**
     * The image file of the resource, or null.
     */
    public String getName(int resourceId) {
        return (String) names.get(resourceId);
    }

    public static Drawable getDrawable(int resourceId) {
        return getDrawable(getInstance().getName(resourceId));
    }

    /**
     * The image read from the app's assets, or null when there is none of that name.
     */
    public static Drawable getDrawable(String name) {
        if (name == null) {
            return null;
        }
        try (InputStream in = DynamicActivity.instance.getAssets().open(name)) {
            return Drawable.createFromStream(in, name);
        } catch (Exception e) {
            Logger.log(ImageLoader.class.getName(), "getDrawable", ExceptionFormatter.format(e), 0);
            return null;
        }
    }
}

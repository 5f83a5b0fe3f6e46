package com.quaberix.flexcoder2.managers;

import com.quaberix.flexcoder2.data.CssStyle;

import java.util.HashMap;

/**
 * The project's styles, by id and by the item type they are the default of.
 */
public final class ResourceRegistry {
    public static final String BG_IMAGE_URL = "BgImageUrl";
    public static final String FONT_COLOR = "FontColor";
    public static final String BG_RESOURCE = "BgResource";

    private static ResourceRegistry instance;
    private final HashMap byId = new HashMap();
    private final HashMap byType = new HashMap();

    public static synchronized ResourceRegistry getInstance() {
        if (instance == null) {
            instance = new ResourceRegistry();
        }
        return instance;
    }

    /**
     * A style with an item type is also the default style of that type.
     */
    public void add(int id, String itemType, CssStyle style) {
        byId.put(id, style);
        if (itemType != null) {
            byType.put(itemType, style);
        }
    }

    public void clear() {
        byId.clear();
        byType.clear();
    }

    public CssStyle getCss(int id) {
        return (CssStyle) byId.get(id);
    }

    public CssStyle getCssByType(String itemType) {
        return (CssStyle) byType.get(itemType);
    }
}

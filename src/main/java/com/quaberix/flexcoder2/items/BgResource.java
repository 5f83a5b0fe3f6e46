package com.quaberix.flexcoder2.items;

import com.quaberix.flexcoder2.managers.ImageLoader;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A background: an image resource of the project (by resource id), or a colour ("#rrggbb").
 */
public final class BgResource {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_COLOR = 1;

    public int resourceId;
    public String color;
    public String imageName;
    private boolean loaded;

    public BgResource(int resourceId) {
        setResourceId(resourceId);
    }

    public int getType() {
        return color != null ? TYPE_COLOR : TYPE_IMAGE;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
        this.imageName = ImageLoader.getInstance().getName(resourceId);
        this.color = null;
        loaded = false;
    }

    /**
     * The colour, or the resource id as text.
     */
    public String getValue() {
        return color != null ? color : "" + resourceId;
    }

    /**
     * A value starting with '#' is a colour, any other a resource id.
     */
    public void setValue(String value) {
        if (value.startsWith("#")) {
            color = value;
        } else {
            setResourceId(Integer.parseInt(value));
        }
    }

    /**
     * The colour, or the image file the resource names.
     */
    public String getResolvedValue() {
        return color != null ? color : imageName;
    }

    /**
     * Reads the Color attribute of the "Bg Resource Id" property; its Value is the resource id.
     */
    public void readXml(Node property) {
        Node color = property.getAttributes().getNamedItem("Color");
        if (color != null) {
            this.color = color.getNodeValue();
        }
    }

    public void writeXml(Element property) {
        if (color != null) {
            property.setAttribute("Color", color);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load() {
        loaded = ImageLoader.getDrawable(resourceId) != null;
    }
}

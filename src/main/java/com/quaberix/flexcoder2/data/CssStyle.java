package com.quaberix.flexcoder2.data;

import com.quaberix.flexcoder2.items.BgResource;

import java.util.HashMap;

/**
 * A style of the project: its attributes by name, and the background resource it names.
 */
public final class CssStyle {
    public final HashMap attributes = new HashMap();
    public BgResource bgResource;

    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }
}

package com.quaberix.flexcoder2.items;

import android.content.Context;

/**
 * The container of a page's own items, the page's first child.
 */
public final class DefaultPage extends LayoutItem {

    public DefaultPage(Context context, PageLayout page, int id) {
        super(context, page, id);
    }
}

package com.quaberix.flexcoder2.items;

import android.content.Context;

/**
 * A relative layout item: the items placed relative to it take its bounds as their parent's.
 */
public class LayoutItem extends BaseItem2 {

    public LayoutItem(Context context, PageLayout parent, int id) {
        super(context, parent, id);
        itemType = TYPE_RELATIVE_LAYOUT;
    }

    /**
     * Gives the layout a custom size of w by h and recomputes its bounds.
     */
    public final void resize(int w, int h) {
        setRightRelation(SIZE_CUSTOM, "" + w, "");
        setBottomRelation(SIZE_CUSTOM, "" + h, "");
        updateBounds();
    }
}

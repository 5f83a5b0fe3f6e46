package com.quaberix.flexcoder2.i;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Scrolls a horizontal grid: binds the cells that come on screen, and asks for the next page at
 * the end when the grid's indicator is enabled.
 */
final class HorizontalScroller extends HorizontalScrollView {
    final GroupGrid grid;
    int scrollX;

    HorizontalScroller(GroupGrid grid, Context context) {
        super(context);
        this.grid = grid;
    }

    @Override
    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollX = l;
        grid.loadGroupsOnScreen(l, 0);
        if (grid.autoLoadEnabled && l + getWidth() >= getChildAt(0).getWidth()) {
            grid.openFooter();
        }
    }
}

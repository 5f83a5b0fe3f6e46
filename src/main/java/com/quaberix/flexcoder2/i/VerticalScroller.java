package com.quaberix.flexcoder2.i;

import android.content.Context;
import android.widget.ScrollView;

/**
 * Scrolls a vertical grid: binds the cells that come on screen, and asks for the next page at the
 * end when the grid's indicator is enabled.
 */
final class VerticalScroller extends ScrollView {
    final GroupGrid grid;
    int scrollY;

    VerticalScroller(GroupGrid grid, Context context) {
        super(context);
        this.grid = grid;
    }

    @Override
    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollY = t;
        grid.loadGroupsOnScreen(0, t);
        if (grid.autoLoadEnabled && t + getHeight() >= getChildAt(0).getHeight()) {
            grid.openFooter();
        }
    }
}

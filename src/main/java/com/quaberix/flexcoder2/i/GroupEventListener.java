package com.quaberix.flexcoder2.i;

import com.quaberix.flexcoder2.c.GroupListener;

/**
 * Passes the focus changes of a grid's cells to the grid.
 */
final class GroupEventListener implements GroupListener {
    final GroupGrid grid;

    GroupEventListener(GroupGrid grid) {
        this.grid = grid;
    }

    @Override
    public final void onGroupFocusChanged(int index, boolean hasFocus) {
        if (hasFocus) {
            grid.onItemFocused(index);
        } else {
            grid.onItemUnfocused(index);
        }
    }
}

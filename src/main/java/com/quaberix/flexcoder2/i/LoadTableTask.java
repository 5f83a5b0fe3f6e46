package com.quaberix.flexcoder2.i;

/**
 * Lays the grid's table out on the UI thread: sizes, cell pool, content, and the cells on screen.
 */
final class LoadTableTask implements Runnable {
    final GroupGrid grid;

    LoadTableTask(GroupGrid grid) {
        this.grid = grid;
    }

    @Override
    public final void run() {
        grid.recalculateLayout();
        grid.createActiveGroups();
        // cells kept from an earlier layout take the cell size that createActiveGroups gave them
        for (int i = 0; i < grid.activeGroups.size(); i++) {
            ((ActiveGroup) grid.activeGroups.elementAt(i)).resetLayout();
        }
        grid.layoutContent();
        grid.loadGroupsOnScreen(grid.horizontalScroller.scrollX, grid.verticalScroller.scrollY);
    }
}

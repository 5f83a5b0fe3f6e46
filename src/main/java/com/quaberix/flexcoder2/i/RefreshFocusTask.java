package com.quaberix.flexcoder2.i;

/**
 * Binds the focused row to the focused cell again.
 */
final class RefreshFocusTask implements Runnable {
    final GroupGrid grid;

    RefreshFocusTask(GroupGrid grid) {
        this.grid = grid;
    }

    @Override
    public final void run() {
        ActiveGroup.bindRow(grid.subObjects.selectedPage, grid.getTableRow());
    }
}

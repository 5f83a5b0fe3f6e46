package com.quaberix.flexcoder2.i;

import com.quaberix.flexcoder2.items.ItemEvent;

/**
 * Runs the grid's select action after a click on a cell.
 */
final class DelayedClickTask implements Runnable {
    final GroupGrid grid;

    DelayedClickTask(GroupGrid grid) {
        this.grid = grid;
    }

    @Override
    public final void run() {
        grid.performEvent(ItemEvent.SELECTION_CHANGED);
    }
}

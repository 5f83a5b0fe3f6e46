/*
 * A Runnable that sets the grid's loading indicator GONE, so the indicator also gives up its
 * layout space.
 */
package com.quaberix.flexcoder2.i;

import android.view.View;

/**
 * Hides the grid's loading indicator.
 */
final class CloseFooterTask implements Runnable {
    final GroupGrid grid;

    CloseFooterTask(GroupGrid grid) {
        this.grid = grid;
    }

    @Override
    public final void run() {
        grid.loadingIndicator.setVisibility(View.GONE);
    }
}

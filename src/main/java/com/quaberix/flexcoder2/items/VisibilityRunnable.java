package com.quaberix.flexcoder2.items;

import android.view.View;

/**
 * Applies the item's visible flag to its view; posted to the UI thread by setVisible.
 */
final class VisibilityRunnable implements Runnable {
    final BaseItem2 owner;

    VisibilityRunnable(BaseItem2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.setVisibility(owner.visible ? View.VISIBLE : View.GONE);
    }
}

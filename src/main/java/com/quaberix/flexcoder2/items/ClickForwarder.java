/*
 * Click listener that passes every click on its view to the owning label item's onItemClick
 * handler.
 */
package com.quaberix.flexcoder2.items;

import android.view.View;

final class ClickForwarder implements View.OnClickListener {
    final LabelItem owner;

    ClickForwarder(LabelItem labelItem) {
        owner = labelItem;
    }

    @Override
    public final void onClick(View v) {
        owner.onItemClick();
    }
}

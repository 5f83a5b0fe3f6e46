/*
 * Selects the owning DateItem on every focus change of the view, when focus is gained and when it
 * is lost, since hasFocus is never read.
 */
package com.quaberix.flexcoder2.items;

import android.view.View;

final class DateFocusListener implements View.OnFocusChangeListener {
    final DateItem owner;

    DateFocusListener(DateItem owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        owner.select();
    }
}

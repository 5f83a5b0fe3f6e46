/*
 * Selects the owning choice item on every focus change, gained or lost, since hasFocus is ignored.
 */
package com.quaberix.flexcoder2.items;

import android.view.View;

final class ChoiceFocusListener implements View.OnFocusChangeListener {
    final ChoiceItem owner;

    ChoiceFocusListener(ChoiceItem owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        owner.select();
    }
}

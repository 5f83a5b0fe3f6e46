/*
 * Forwards each click on the view to its owning DateItem, which then opens its date picker.
 */
package com.quaberix.flexcoder2.items;

import android.view.View;

final class DateClickListener implements View.OnClickListener {
    final DateItem owner;

    DateClickListener(DateItem owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.showDatePicker();
    }
}

/*
 * Fills the context menu with one item per choice entry, each labelled with the entry's key, after
 * clearing it and setting an empty header.
 */
package com.quaberix.flexcoder2.items;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

final class ChoiceMenuListener implements View.OnCreateContextMenuListener {
    final ChoiceItem owner;

    ChoiceMenuListener(ChoiceItem owner) {
        this.owner = owner;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.clear();
        menu.setHeaderTitle("");
        if (owner.items != null) {
            for (int i = 0; i < owner.items.size(); i++) {
                // Item id and order are both the entry index, which ChoiceItem.onMenuItemSelected
                // passes straight to selectIndex.
                menu.add(Menu.NONE, i, i, ((ItemEntry) owner.items.elementAt(i)).key);
            }
        }
    }
}

/*
 * Posted to the UI thread by ChoiceItem.selectIndex to write the selected entry's key into the
 * owner's field, reading selectedIndex when it runs, not when posted.
 */
package com.quaberix.flexcoder2.items;

final class ChoiceTextUpdater implements Runnable {
    final ChoiceItem owner;

    ChoiceTextUpdater(ChoiceItem owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ItemEntry entry = (ItemEntry) owner.items.elementAt(owner.selectedIndex);
        if (entry != null && owner.textField != null) {
            owner.textField.setText(entry.key);
        }
    }
}

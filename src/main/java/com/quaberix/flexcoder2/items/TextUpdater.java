/*
 * Runnable that copies the owning label's current text into its text view when run.
 */
package com.quaberix.flexcoder2.items;

final class TextUpdater implements Runnable {
    final LabelItem owner;

    TextUpdater(LabelItem labelItem) {
        owner = labelItem;
    }

    @Override
    public final void run() {
        owner.textView.setText(owner.text);
    }
}

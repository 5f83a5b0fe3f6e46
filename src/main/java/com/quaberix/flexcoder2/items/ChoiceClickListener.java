/*
 * On a tap, runs the owning choice item's selection hook, selects it, records it as the activity's
 * context-menu owner, then opens the context menu on the tapped view.
 */
package com.quaberix.flexcoder2.items;

import android.view.View;

import com.quaberix.flexcoder2.activities.DynamicActivity;

final class ChoiceClickListener implements View.OnClickListener {
    final ChoiceItem owner;

    ChoiceClickListener(ChoiceItem owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.onSelected();
        owner.select();
        DynamicActivity.instance.setContextMenuOwner(owner);
        DynamicActivity.instance.openContextMenu(v);
    }
}
